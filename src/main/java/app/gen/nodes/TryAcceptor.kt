/*
 * accept always returns null without reading its arguments or the two lateinit fields below.
 */
package app.gen.nodes

import core.Done
import core.async.Context
import core.interop.lambdas.Combiner

class TryAcceptor : Acceptor<Any> {
	override fun accept(value: Emitter<in Any>?, context: Context<in Done>): Any? {
		return null
	}
	/**
	 * Reading this before assignment throws UninitializedPropertyAccessException.
	 */
	lateinit var children: Array<Acceptor<Any>>
	lateinit var body: Combiner
}

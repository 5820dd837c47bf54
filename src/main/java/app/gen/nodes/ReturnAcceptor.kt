/*
 * Implements accept by ignoring both arguments and always returning null.
 */
package app.gen.nodes

import core.Done
import core.async.Context

class ReturnAcceptor : Acceptor<Any> {
	override fun accept(value: Emitter<in Any>?, context: Context<in Done>): Any? {
		return null
	}
}

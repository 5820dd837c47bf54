/*
 * Implements emit by ignoring the value and context and always returning null.
 */
package app.gen.nodes

import core.Done
import core.async.Context

class ObjectEmitter : Emitter<Any> {
	override fun emit(value: Any?, context: Context<in Done>): Any? {
		return null
	}
}

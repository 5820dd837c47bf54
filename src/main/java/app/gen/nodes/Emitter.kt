package app.gen.nodes

import core.Done
import core.async.Context

/**
 * The counterpart of Acceptor: every emitter shown fixes T to Any.
 */
interface Emitter<T> {
	fun emit(value: T?, context: Context<in Done>): Any?
}

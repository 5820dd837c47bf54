/*
 * Declares accept, which takes a nullable emitter plus a context and may return any value or null.
 */
package app.gen.nodes

import core.Done
import core.async.Context

interface Acceptor<T> {
	fun accept(value: Emitter<in T>?, context: Context<in Done>): Any?
}

package core.interop.lambdas

/**
 * The bodies of the acceptor nodes: only ever their types.
 */
interface Merger

interface Zipper

interface Combiner

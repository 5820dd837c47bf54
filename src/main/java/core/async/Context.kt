package core.async

/**
 * The context that a node is accepted or emitted in, carrying values of T.
 */
interface Context<T>

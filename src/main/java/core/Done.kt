package core

/**
 * Marks a finished step; the node contexts carry it.
 */
interface Done

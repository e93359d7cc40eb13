package readvalidate

/**
 * An event that the tracker's read validation may show as it is stored.
 */
interface ReadValidateModel

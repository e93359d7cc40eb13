package customapi

/**
 * A builder for a custom event. Setters return the same builder so calls can be chained before
 * submit().
 */
interface EventBuilder {
    /**
     * Set event's submit dimensions
     *
     * @return: this [EventBuilder].
     * @param: newDimensions: the list of the event's new submit dimension.
     */
    fun setDimensions(newDimensions: List<String>): EventBuilder

    /**
     * Add a new dimension to the event
     *
     * @return: this [EventBuilder].
     * @param: dimension: the new dimension value.
     */
    fun setDimension(dimension: String): EventBuilder

    /**
     * Set event's submit values
     *
     * @return: this [EventBuilder].
     * @param: newValues: the list of the event's new submit values.
     */
    fun setValues(newValues: List<Double>): EventBuilder

    /**
     * Add a new value to the event
     *
     * @return: this [EventBuilder].
     * @param: value: the new value.
     */
    fun setValue(value: Double): EventBuilder

    fun setValue(value: Int): EventBuilder = setValue(value.toDouble())

    fun setValue(value: Long): EventBuilder = setValue(value.toDouble())

    /**
   * Will clear the data include dimensions and values.
   *
   * @return: void
   */
    fun reset()

    /**
   * Will send the event data.
   *
   * @return: void
   */
    fun submit()
}

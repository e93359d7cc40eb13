/*
 * Holds a custom-event feature record (an event type, dimension names and numeric values) that
 * Gson fills from the serialized field names. The getters are read-only, and equality is by value
 * across these three fields.
 */
package app.event2

import app.result.ApiData
import com.google.gson.annotations.SerializedName

class CustomEventFeaturesModel : ApiData() {
    @SerializedName("eventType")
    private var eventType: Int? = null

    @SerializedName("dimensions")
    private var dimensions: List<String>? = null

    @SerializedName("values")
    private var values: List<Double>? = null

    fun getValues(): List<Double>? = this.values

    fun getEventType(): Int? = this.eventType

    fun getDimensions(): List<String>? = this.dimensions

    /**
     * Compares only the three serialized fields; nothing from ApiData is considered. The lists
     * compare element by element, and two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is CustomEventFeaturesModel) return false

        if (eventType != other.eventType) return false
        if (dimensions != other.dimensions) return false
        if (values != other.values) return false

        return true
    }

    /**
     * Combines the same three fields that equals uses, with 31 as the multiplier and 0 for null,
     * so equal objects always hash alike.
     */
    override fun hashCode(): Int {
        var result = eventType?.hashCode() ?: 0
        result = 31 * result + (dimensions?.hashCode() ?: 0)
        result = 31 * result + (values?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "CustomEventFeaturesModel(eventType=$eventType, dimensions=$dimensions, values=$values)"
    }
}

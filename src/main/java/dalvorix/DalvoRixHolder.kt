/*
 * Exposes the PageTrackable object owned by an implementing type.
 */
package dalvorix

interface DalvoRixHolder {
    val dalvoRix: PageTrackable
}

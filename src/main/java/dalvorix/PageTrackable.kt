/*
 * Anything whose page identity is described by a DalvoRixInfo.
 */
package dalvorix

interface PageTrackable {
    val dalvoRixInfo: DalvoRixInfo
}

/*
 * Empty interface that attachView stores as the presenter's view, with no members.
 */
package app.selectionbox

interface SelectionViewHost {
}

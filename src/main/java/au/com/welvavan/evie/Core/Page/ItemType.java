package au.com.welvavan.evie.Core.Page;

/**
 * Kinds of tile on the session detail page; PageItem.updateBadge matches updates against these.
 */
public enum ItemType {
	BOOKMARK, NOTES, COMMENTS, FEEDBACK, ATTENDED, AAQ, ROOM
}

/*
 * A single callback, given the tapped photo's position in the index.
 */
package com.mivorio.dev811354.app922005;

/** Told when a photo of the index is tapped. */
public interface IndexClickListener {
    void openContent(int position);
}

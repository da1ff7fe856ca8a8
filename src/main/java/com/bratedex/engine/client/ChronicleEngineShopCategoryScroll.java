/*
 * Scrolls a list of count rows, each rowHeight tall, inside a fixed box. Scroll is the index of
 * the first shown row, clamped between 0 and count minus visible rows. The thumb runs in a track
 * near the right edge: thumbTop maps scroll to a pixel position and scrollAtThumbTop maps back for
 * dragging.
 */
package com.bratedex.engine.client;

/** Clip, thumb, and drag math for the shop's category pane. */
public final class ChronicleEngineShopCategoryScroll {
  private ChronicleEngineShopCategoryScroll() {}

  public record Layout(int left, int top, int right, int bottom, int rowHeight, int count) {
    public int visibleRows() {
      // Counts only whole rows, so a height of 100 with a row height of 18 gives 5.
      return Math.max(0, (bottom - top) / Math.max(1, rowHeight));
    }

    public int maxScroll() {
      return Math.max(0, count - visibleRows());
    }

    public int clamp(int scroll) {
      return Math.max(0, Math.min(maxScroll(), scroll));
    }

    public boolean hasScrollbar() {
      return visibleRows() > 0 && maxScroll() > 0;
    }

    /**
     * Scrolls the least needed to show selectedIndex; with 5 visible rows, scroll 0 and selection
     * 7, it returns 3.
     */
    public int keepVisible(int scroll, int selectedIndex) {
      if (selectedIndex < 0 || selectedIndex >= count || visibleRows() == 0) return clamp(scroll);
      if (selectedIndex < scroll) return clamp(selectedIndex);
      return clamp(Math.max(scroll, selectedIndex - visibleRows() + 1));
    }

    public boolean contains(double x, double y) {
      return x >= left && x < right && y >= top && y < bottom;
    }

    public int trackLeft() {
      return right - 6;
    }

    public int trackHeight() {
      return Math.max(0, visibleRows() * rowHeight - 5);
    }

    public int thumbHeight() {
      if (!hasScrollbar()) return trackHeight();
      // Thumb length is the visible share of the track, at least 12.
      return Math.min(trackHeight(), Math.max(12, trackHeight() * visibleRows() / count));
    }

    public int thumbTop(int scroll) {
      int travel = trackHeight() - thumbHeight();
      return top + (maxScroll() == 0 ? 0 : (int) Math.round((double) travel * clamp(scroll) / maxScroll()));
    }

    public int scrollAtThumbTop(double y) {
      int travel = trackHeight() - thumbHeight();
      if (travel <= 0) return 0;
      // Inverse of thumbTop, rounded to the nearest row and clamped.
      return clamp((int) Math.round((y - top) * maxScroll() / travel));
    }

    public boolean overTrack(double x, double y) {
      return hasScrollbar()
          && x >= trackLeft() - 2
          && x < right
          && y >= top
          && y < top + trackHeight();
    }
  }
}

/*
 * Derives every dialogue region from the screen size alone. It computes a UI scale clamped to
 * 0.65–4.0 against a 480x270 reference, a side margin, a speaker line at 66% of the height, a body
 * box below that line, and a choice box in the upper right. Rect adds size and hit-test helpers.
 */
package com.bratedex.engine.client;

/** Plain-data dialogue geometry kept separate from Minecraft widgets. */
public record ChronicleEngineDialogueLayout(
    float scale,
    int speakerX,
    int speakerY,
    ChronicleEngineDialogueLayout.Rect body,
    ChronicleEngineDialogueLayout.Rect choices,
    int lineHeight,
    int choiceGap) {

  public static ChronicleEngineDialogueLayout forSize(int width, int height) {
    // The smaller ratio wins, so 960x540 gives min(2.0, 2.0) = 2.0 and 1920x540 also gives 2.0.
    float uiScale = Math.max(0.65F, Math.min(4.0F, Math.min(width / 480.0F, height / 270.0F)));
    int margin = Math.max(8, Math.round(width * 0.058F));
    int speakerY = Math.round(height * 0.66F);
    int bodyTop = speakerY + Math.max(10, Math.round(14.0F * uiScale));
    // Keeps the body at least 10 pixels tall even when the bottom margin would land above bodyTop.
    int bodyBottom = Math.max(bodyTop + 10, height - Math.max(8, Math.round(height * 0.11F)));
    Rect body = new Rect(margin + Math.round(6.0F * uiScale), bodyTop, width - margin, bodyBottom);
    Rect choices = new Rect(
        Math.round(width * 0.474F),
        Math.round(height * 0.16F),
        width - Math.max(10, Math.round(margin * 0.48F)),
        Math.round(height * 0.55F));
    return new ChronicleEngineDialogueLayout(
        uiScale,
        margin,
        speakerY,
        body,
        choices,
        Math.max(8, Math.round(11.0F * uiScale)),
        Math.max(3, Math.round(5.0F * uiScale)));
  }

  public record Rect(int left, int top, int right, int bottom) {
    public int width() {
      return right - left;
    }

    public int height() {
      return bottom - top;
    }

    public boolean contains(double x, double y) {
      // Half-open test, so a point exactly on the right or bottom edge is outside.
      return x >= left && x < right && y >= top && y < bottom;
    }
  }
}

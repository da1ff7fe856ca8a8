/*
 * Shows an NPC line from an OpenDialoguePacket with a timed character reveal, plus a list of
 * choices, each in its own clipped, scrollable pane. m_7856_ builds the layout, wraps the text and
 * choices, and clamps both scroll offsets, and m_88315_ draws from that cached state. Wheel,
 * click, drag and key handlers all work through the shared scroll, selection and textRevealed
 * fields. Clicks and confirm keys made while the text is still appearing finish the reveal instead
 * of choosing. Picking a choice latches choiceSent and sends its id through
 * ChronicleEngineNetwork, after which clicks and keys are swallowed.
 */
package com.bratedex.engine.client;

import com.bratedex.engine.network.ChronicleEngineNetwork;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import org.lwjgl.glfw.GLFW;

/** NPC dialogue screen with independent text and choice scroll panes. */
public class ChronicleEngineDialogueScreen extends Screen {
  private static final int ACCENT = 0xFF920F;
  private static final int TEXT = 0xFFF9F0;

  private final ChronicleEngineNetwork.OpenDialoguePacket packet;
  /**
   * Start time for the fade-in, the per-row stagger and the character reveal timer.
   */
  private final long openedAt = System.currentTimeMillis();
  private final List<ChoiceArea> choiceAreas = new ArrayList<>();
  /**
   * Null until m_7856_ runs; m_88315_, m_6050_, m_6375_ and m_7933_ return early while it is null.
   */
  private ChronicleEngineDialogueLayout layout;
  private List<FormattedCharSequence> fullTextLines = List.of();
  /**
   * Wrapped lines for the currently revealed prefix; cachedRevealCount records the prefix length
   * they were built for, and -1 forces a rewrap.
   */
  private List<FormattedCharSequence> revealedTextLines = List.of();
  private int cachedRevealCount = -1;
  /**
   * Pixels scrolled into the choice list, kept between 0 and content height minus box height.
   */
  private int choiceScroll;
  private int choiceContentHeight;
  /**
   * Screen y of the first row, placed so that a list shorter than the box sits against its bottom.
   */
  private int choiceStart;
  /**
   * Keyboard-selected row index, or -1 for none; wheel scrolling over the choices resets it.
   */
  private int selectedChoice = -1;
  private int textScroll;
  private int textContentHeight;
  /**
   * Set by any input that skips the timed reveal; once it is true the full text is shown.
   */
  private boolean textRevealed;
  /**
   * Latched on the first submission so later clicks and keys cannot send a second choice.
   */
  private boolean choiceSent;
  private boolean draggingChoices;
  private boolean draggingText;
  /**
   * Distance from the thumb top to the grab point, kept for the whole drag so the thumb does not
   * jump under the pointer.
   */
  private double dragOffset;

  public ChronicleEngineDialogueScreen(ChronicleEngineNetwork.OpenDialoguePacket packet) {
    super(packet.npcName());
    this.packet = packet;
  }

  @Override
  protected void m_7856_() {
    // Cancels any drag, since the viewport it was measured against is about to change.
    draggingChoices = false;
    draggingText = false;
    // Passes f_96543_ and f_96544_ as the width and height.
    layout = ChronicleEngineDialogueLayout.forSize(f_96543_, f_96544_);
    // Wrap width in unscaled font units: body width divided by scale, minus 5, so a 400 px body at
    // scale 2.0 wraps at 195.
    int wrapWidth = Math.max(1, (int) (layout.body().width() / layout.scale()) - 5);
    fullTextLines = f_96547_.m_92923_(packet.text(), wrapWidth);
    // The wrap width may have changed, so the revealed-prefix lines must be rebuilt.
    cachedRevealCount = -1;
    textContentHeight = fullTextLines.size() * layout.lineHeight();
    // Keeps the old offset but clamps it to the new content height.
    textScroll = clampScroll(textScroll, textContentHeight, layout.body().height());
    rebuildChoices();
    // Keeps a keyboard selection on screen after a resize.
    if (selectedChoice >= 0 && selectedChoice < choiceAreas.size()) {
      ensureVisible(choiceAreas.get(selectedChoice));
    }
  }

  /**
   * Lays rows out top to bottom in content coordinates starting at 0, so scrolling only shifts
   * choiceStart and choiceScroll, never the rows.
   */
  private void rebuildChoices() {
    choiceAreas.clear();
    int contentY = 0;
    int padding = scaled(10);
    // Subtracts padding on both sides plus scaled(10) for the right-side marker, then converts the
    // result to unscaled font units.
    int wrapWidth = Math.max(1, (int) ((layout.choices().width() - padding * 2 - scaled(10)) / layout.scale()));
    for (int index = 0; index < packet.choices().size(); index++) {
      ChronicleEngineNetwork.ChoiceLine choice = packet.choices().get(index);
      List<FormattedCharSequence> lines = f_96547_.m_92923_(choice.text(), wrapWidth);
      // Two wrapped lines at line height 11 and scale 1 give max(18, 22 + 8) = 30.
      int rowHeight = Math.max(scaled(18), lines.size() * layout.lineHeight() + scaled(8));
      choiceAreas.add(new ChoiceArea(index, choice.choiceId(), choice.text(), lines, contentY, rowHeight));
      contentY += rowHeight + layout.choiceGap();
    }
    // Drops the gap added after the last row; with no choices the height is 0.
    choiceContentHeight = Math.max(0, contentY - layout.choiceGap());
    choiceScroll = clampScroll(choiceScroll, choiceContentHeight, layout.choices().height());
    // With a box from 100 to 300 and 80 px of content, rows start at 220. Content taller than the
    // box starts at the box top.
    choiceStart = layout.choices().bottom() - Math.min(choiceContentHeight, layout.choices().height());
  }

  @Override
  public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    if (layout == null) return;
    // Fade factor from ChronicleEngineUi.openProgress that scales every alpha drawn below.
    float progress = ChronicleEngineUi.openProgress(openedAt, 260.0F);
    graphics.m_280509_(0, 0, f_96543_, f_96544_, argb((int) (20.0F * progress), 0x09080A));
    // Gradient over the lower two thirds, from fully transparent to alpha 226 times progress.
    graphics.m_280024_(0, f_96544_ / 3, f_96543_, f_96544_, argb(0, 0x08080A), argb((int) (226.0F * progress), 0x08080A));
    renderDialogue(graphics, progress);
    renderChoices(graphics, mouseX, mouseY, progress);
    // Widgets from the superclass draw last, on top of the dialogue.
    super.m_88315_(graphics, mouseX, mouseY, partialTick);
  }

  private void renderDialogue(GuiGraphics graphics, float progress) {
    // Speaker name is drawn bold at 1.08 times the UI scale, outside the body clip.
    drawScaled(
        graphics,
        packet.npcName().m_6881_().m_130938_(style -> style.m_131136_(true)).m_7532_(),
        layout.speakerX(),
        layout.speakerY(),
        layout.scale() * 1.08F,
        argb((int) (255.0F * progress), ACCENT));
    List<FormattedCharSequence> lines = visibleLines();
    ChronicleEngineDialogueLayout.Rect body = layout.body();
    // Clips to the body so that partly scrolled lines are cut at its edges.
    graphics.m_280588_(body.left(), body.top(), body.right(), body.bottom());
    int y = body.top() - textScroll;
    for (FormattedCharSequence line : lines) {
      // Skips lines lying wholly above or below the body.
      if (y + layout.lineHeight() > body.top() && y < body.bottom()) {
        drawScaled(graphics, line, body.left(), y, layout.scale(), argb((int) (250.0F * progress), TEXT));
      }
      y += layout.lineHeight();
    }
    // The clip ends before the scrollbar is drawn, because the bar sits just past the body's right
    // edge.
    graphics.m_280618_();
    renderScrollbar(graphics, body, textContentHeight, textScroll, progress);
  }

  /**
   * Rewraps only when the revealed code-point count changes, not on every frame.
   */
  private List<FormattedCharSequence> visibleLines() {
    if (isTextComplete()) return fullTextLines;
    String text = packet.text().getString();
    int codePoints = text.codePointCount(0, text.length());
    int count = Math.min(codePoints, visibleCharacterCount());
    if (cachedRevealCount != count) {
      cachedRevealCount = count;
      revealedTextLines = f_96547_.m_92923_(
          styledPrefix(packet.text(), count),
          Math.max(1, (int) (layout.body().width() / layout.scale()) - 5));
    }
    return revealedTextLines;
  }

  /**
   * Walks the styled segments and copies each one with its style until codePointCount code points
   * are taken. A single-element array lets the lambda lower the remaining budget, and returning a
   * value once the budget is 0 ends the walk. For example, "Hi" followed by bold "there" with a
   * count of 4 yields "Hi" plus bold "th". offsetByCodePoints keeps surrogate pairs whole.
   */
  private static Component styledPrefix(Component text, int codePointCount) {
    MutableComponent visible = Component.m_237119_();
    int[] remaining = {codePointCount};
    text.m_7451_((style, part) -> {
      int count = Math.min(remaining[0], part.codePointCount(0, part.length()));
      if (count > 0) {
        visible.m_7220_(Component.m_237113_(part.substring(0, part.offsetByCodePoints(0, count)))
            .m_6270_(style));
        remaining[0] -= count;
      }
      return remaining[0] == 0 ? Optional.of(Boolean.TRUE) : Optional.empty();
    }, Style.f_131099_);
    return visible;
  }

  private void renderChoices(GuiGraphics graphics, int mouseX, int mouseY, float progress) {
    ChronicleEngineDialogueLayout.Rect viewport = layout.choices();
    // Faded to 0.48 after a choice is sent, 0.58 while text is still appearing, and 1.0 otherwise.
    float enabledAlpha = choiceSent ? 0.48F : isTextComplete() ? 1.0F : 0.58F;
    graphics.m_280588_(viewport.left(), viewport.top(), viewport.right(), viewport.bottom());
    for (ChoiceArea area : choiceAreas) {
      // Converts the row's content y to screen y through choiceStart and the scroll offset.
      int y = choiceStart + area.contentY() - choiceScroll;
      if (y + area.height() <= viewport.top() || y >= viewport.bottom()) continue;
      // Stagger index is capped at 3, so the fourth row and all later rows fade in together.
      float fade = ChronicleEngineUi.stagger(openedAt, Math.min(area.index(), 3), 35L, 200.0F) * progress;
      // Hover also requires the pointer to be inside the box, so a clipped part of a row cannot be
      // hovered.
      boolean hovered = viewport.contains(mouseX, mouseY) && mouseY >= y && mouseY < y + area.height();
      boolean focused = hovered || area.index() == selectedChoice;
      int background = focused ? 0x221A13 : 0x171511;
      graphics.m_280509_(
          viewport.left(),
          y,
          viewport.right(),
          y + area.height(),
          argb((int) ((focused ? 194 : 156) * fade), background));
      if (focused) {
        graphics.m_280024_(viewport.left(), y, viewport.right(), y + area.height(), argb((int) (32.0F * fade), ACCENT), argb(
            (int) (4.0F * fade), ACCENT));
      }
      // Thin accent bar down the row's left edge.
      graphics.m_280509_(
          viewport.left() + scaled(1),
          y + scaled(1),
          viewport.left() + scaled(4),
          y + area.height() - scaled(1),
          argb((int) (255.0F * fade * enabledAlpha), ACCENT));
      // Centres the text block vertically: a row 30 high with two 11 px lines starts (30 - 22) / 2
      // + 1 = 5 below the row top.
      int lineY = y + (area.height() - area.lines().size() * layout.lineHeight()) / 2 + scaled(1);
      for (FormattedCharSequence line : area.lines()) {
        drawScaled(
            graphics,
            line,
            viewport.left() + scaled(11),
            lineY,
            layout.scale(),
            argb((int) (255.0F * fade * enabledAlpha), TEXT));
        lineY += layout.lineHeight();
      }
      // Marker near the right edge, one scaled unit larger when the row is focused.
      drawDiamond(
          graphics,
          viewport.right() - scaled(9),
          y + area.height() / 2,
          scaled(focused ? 4 : 3),
          argb((int) (250.0F * fade * enabledAlpha), TEXT));
    }
    graphics.m_280618_();
    renderScrollbar(graphics, viewport, choiceContentHeight, choiceScroll, progress);
  }

  private void renderScrollbar(
      GuiGraphics graphics, ChronicleEngineDialogueLayout.Rect viewport, int contentHeight, int scroll, float progress) {
    // No bar is drawn when the content fits.
    if (contentHeight <= viewport.height()) return;
    int x = viewport.right() + scaled(3);
    int thumbHeight = thumbHeight(viewport, contentHeight);
    // Scroll fraction times thumb travel. With a viewport 100 high and content 300, the thumb is
    // 33, so a scroll of 100 out of 200 places it 33 below the top.
    int thumbTop = viewport.top()
        + (int) ((double) scroll / (contentHeight - viewport.height())
            * (viewport.height() - thumbHeight));
    graphics.m_280509_(x, viewport.top(), x + scaled(1), viewport.bottom(), argb((int) (75.0F * progress), TEXT));
    graphics.m_280509_(
        x - scaled(1),
        thumbTop,
        x + scaled(2),
        thumbTop + thumbHeight,
        argb((int) (225.0F * progress), ACCENT));
  }

  private int thumbHeight(ChronicleEngineDialogueLayout.Rect viewport, int contentHeight) {
    // Thumb length follows the visible share of the content, is at least scaled(9), and is never
    // taller than the viewport.
    return Math.min(viewport.height(), Math.max(scaled(9), viewport.height() * viewport.height() / Math.max(1, contentHeight)));
  }

  private void drawScaled(
      GuiGraphics graphics, FormattedCharSequence text, int x, int y, float scale, int color) {
    // Skips text whose alpha is below 4, such as during the first moments of a fade.
    if ((color >>> 24) < 4) return;
    graphics.m_280168_().m_85836_();
    // Translates before scaling, so x and y stay in screen pixels and only the glyphs grow.
    graphics.m_280168_().m_252880_(x, y, 0.0F);
    graphics.m_280168_().m_85841_(scale, scale, 1.0F);
    graphics.m_280649_(f_96547_, text, 0, 0, color, false);
    graphics.m_280168_().m_85849_();
  }

  /**
   * Rotates a 2x2 square by 45 degrees. Scaling it by radius times 1/sqrt(2) makes each corner sit
   * exactly radius away from the centre.
   */
  private static void drawDiamond(GuiGraphics graphics, int x, int y, int radius, int color) {
    graphics.m_280168_().m_85836_();
    graphics.m_280168_().m_252880_(x, y, 0.0F);
    graphics.m_280168_().m_252781_(Axis.f_252403_.m_252977_(45.0F));
    float halfSide = radius * 0.70710677F;
    graphics.m_280168_().m_85841_(halfSide, halfSide, 1.0F);
    graphics.m_280509_(-1, -1, 1, 1, color);
    graphics.m_280168_().m_85849_();
  }

  @Override
  public boolean m_6050_(double mouseX, double mouseY, double delta) {
    // Wheel input is ignored until a layout exists.
    if (layout == null || delta == 0.0) return false;
    if (layout.body().contains(mouseX, mouseY)) {
      // Scrolling the text also completes the reveal.
      textRevealed = true;
      textScroll = clampScroll(
          textScroll - (int) (delta * layout.lineHeight() * 3.0), textContentHeight, layout.body().height());
      return true;
    }
    // The scrollbar strip lies outside the choice box, so it is tested separately.
    if (layout.choices().contains(mouseX, mouseY) || inScrollbar(layout.choices(), mouseX, mouseY)) {
      choiceScroll = clampScroll(
          choiceScroll - (int) (delta * layout.lineHeight() * 3.0), choiceContentHeight, layout.choices().height());
      // Wheel scrolling drops the keyboard selection.
      selectedChoice = -1;
      return true;
    }
    return super.m_6050_(mouseX, mouseY, delta);
  }

  @Override
  public boolean m_6375_(double mouseX, double mouseY, int button) {
    // Clicks are consumed after a choice is sent and before a layout exists.
    if (choiceSent || layout == null) return true;
    if (button != 0) return super.m_6375_(mouseX, mouseY, button);
    // Scrollbar hits take priority and begin a drag, with the text pane tested first.
    if (tryScrollbar(layout.body(), textContentHeight, textScroll, mouseX, mouseY, false)
        || tryScrollbar(layout.choices(), choiceContentHeight, choiceScroll, mouseX, mouseY, true)) {
      return true;
    }
    // While text is still appearing, a click completes it instead of picking a choice.
    if (!isTextComplete()) {
      textRevealed = true;
      return true;
    }
    if (layout.choices().contains(mouseX, mouseY)) {
      for (ChoiceArea area : choiceAreas) {
        int y = choiceStart + area.contentY() - choiceScroll;
        // Only y needs testing here, because the box containment check above covers x.
        if (mouseY >= y && mouseY < y + area.height()) {
          selectChoice(area.index());
          return true;
        }
      }
    }
    return super.m_6375_(mouseX, mouseY, button);
  }

  private boolean tryScrollbar(
      ChronicleEngineDialogueLayout.Rect viewport, int contentHeight, int scroll, double mouseX, double mouseY, boolean choices) {
    if (contentHeight <= viewport.height() || !inScrollbar(viewport, mouseX, mouseY)) return false;
    int thumbHeight = thumbHeight(viewport, contentHeight);
    double top = viewport.top()
        + (double) scroll / (contentHeight - viewport.height())
            * (viewport.height() - thumbHeight);
    // Grabbing the thumb keeps the grab point, while clicking elsewhere on the track centres the
    // thumb on the pointer.
    dragOffset = mouseY >= top && mouseY <= top + thumbHeight ? mouseY - top : thumbHeight / 2.0;
    draggingChoices = choices;
    draggingText = !choices;
    textRevealed = true;
    // Moves the thumb at once rather than waiting for the first drag event.
    updateDrag(mouseY);
    return true;
  }

  private boolean inScrollbar(ChronicleEngineDialogueLayout.Rect viewport, double x, double y) {
    // Strip 8 scaled pixels wide just right of the viewport, with inclusive edges.
    return x >= viewport.right()
        && x <= viewport.right() + scaled(8)
        && y >= viewport.top()
        && y <= viewport.bottom();
  }

  @Override
  public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
    if (button == 0 && (draggingText || draggingChoices)) {
      updateDrag(mouseY);
      return true;
    }
    return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
  }

  private void updateDrag(double mouseY) {
    ChronicleEngineDialogueLayout.Rect viewport = draggingChoices ? layout.choices() : layout.body();
    int contentHeight = draggingChoices ? choiceContentHeight : textContentHeight;
    int thumbHeight = thumbHeight(viewport, contentHeight);
    // Inverse of the thumb placement in renderScrollbar. Math.max(1, ...) avoids dividing by zero
    // when the thumb fills the track. For example, with a viewport 100 high, thumb 33 and content
    // 300, a pointer 33 px down the travel maps to a scroll of about 100.
    double fraction =
        (mouseY - viewport.top() - dragOffset) / Math.max(1, viewport.height() - thumbHeight);
    int next = clampScroll((int) Math.round(fraction * (contentHeight - viewport.height())), contentHeight,
        viewport.height());
    if (draggingChoices) choiceScroll = next;
    else textScroll = next;
  }

  @Override
  public boolean m_6348_(double mouseX, double mouseY, int button) {
    if (button == 0 && (draggingText || draggingChoices)) {
      // Releasing ends whichever drag is active.
      draggingText = false;
      draggingChoices = false;
      return true;
    }
    return super.m_6348_(mouseX, mouseY, button);
  }

  @Override
  public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
    if (choiceSent || layout == null) return true;
    // Escape is swallowed while the packet forbids closing.
    if (keyCode == GLFW.GLFW_KEY_ESCAPE && !packet.allowEscClose()) return true;

    if (keyCode == GLFW.GLFW_KEY_PAGE_UP
        || keyCode == GLFW.GLFW_KEY_PAGE_DOWN
        || keyCode == GLFW.GLFW_KEY_HOME
        || keyCode == GLFW.GLFW_KEY_END) {
      textRevealed = true;
      // A page is the body height minus one line, at least one line, so one line stays in view
      // across a page turn.
      int delta = Math.max(layout.lineHeight(), layout.body().height() - layout.lineHeight());
      // Home jumps to 0 and End to the maximum scroll; only paging needs clamping.
      textScroll = keyCode == GLFW.GLFW_KEY_HOME
          ? 0
          : keyCode == GLFW.GLFW_KEY_END
              ? Math.max(0, textContentHeight - layout.body().height())
              : clampScroll(
                  textScroll + (keyCode == GLFW.GLFW_KEY_PAGE_DOWN ? delta : -delta),
                  textContentHeight,
                  layout.body().height());
      return true;
    }

    if (keyCode == GLFW.GLFW_KEY_UP
        || keyCode == GLFW.GLFW_KEY_DOWN
        || keyCode == GLFW.GLFW_KEY_TAB) {
      textRevealed = true;
      int count = choiceAreas.size();
      if (count > 0) {
        // Up, or Tab while m_96638_() is true, moves backward; Down and plain Tab move forward.
        int direction = keyCode == GLFW.GLFW_KEY_UP ||
                (keyCode == GLFW.GLFW_KEY_TAB && m_96638_())
            ? -1
            : 1;
        // The first press with no selection picks the first or last row; afterwards floorMod
        // wraps, so Up from 0 of 3 rows gives 2.
        selectedChoice = selectedChoice < 0
            ? (direction > 0 ? 0 : count - 1)
            : Math.floorMod(selectedChoice + direction, count);
        ensureVisible(choiceAreas.get(selectedChoice));
      }
      return true;
    }

    if (keyCode == GLFW.GLFW_KEY_ENTER
        || keyCode == GLFW.GLFW_KEY_KP_ENTER
        || keyCode == GLFW.GLFW_KEY_SPACE) {
      // Completes the reveal first. It then sends the selected row, or the only row when exactly
      // one choice exists.
      if (!isTextComplete()) textRevealed = true;
      else if (selectedChoice >= 0) selectChoice(selectedChoice);
      else if (choiceAreas.size() == 1) selectChoice(0);
      return true;
    }

    // Digits 1 to 9 map to indices 0 to 8; selectChoice ignores any index past the last choice.
    if (keyCode >= GLFW.GLFW_KEY_1 && keyCode <= GLFW.GLFW_KEY_9) {
      if (!isTextComplete()) textRevealed = true;
      else selectChoice(keyCode - GLFW.GLFW_KEY_1);
      return true;
    }
    return super.m_7933_(keyCode, scanCode, modifiers);
  }

  private void ensureVisible(ChoiceArea area) {
    int y = choiceStart + area.contentY() - choiceScroll;
    // Scrolls by the smallest amount that brings the whole row inside the box, then clamps.
    if (y < layout.choices().top()) choiceScroll -= layout.choices().top() - y;
    else if (y + area.height() > layout.choices().bottom()) choiceScroll += y + area.height() - layout.choices().bottom();
    choiceScroll = clampScroll(choiceScroll, choiceContentHeight, layout.choices().height());
  }

  private void selectChoice(int index) {
    // Bounds check covers digit keys that point past the list.
    if (choiceSent || index < 0 || index >= choiceAreas.size()) return;
    choiceSent = true;
    submitChoice(choiceAreas.get(index).choiceId());
  }

  protected void submitChoice(String choiceId) {
    // Sends the dialogue, node and session ids together with the chosen id.
    ChronicleEngineNetwork.chooseDialogue(
        packet.dialogueId(), packet.nodeId(), choiceId, packet.sessionId());
  }

  @Override
  public void m_7379_() {
    // When escape is not allowed, closing is refused and no end message is sent.
    if (!packet.allowEscClose()) return;
    ChronicleEngineNetwork.endDialogue(packet.sessionId());
    super.m_7379_();
  }

  @Override
  public boolean m_6913_() {
    return packet.allowEscClose();
  }

  private boolean isTextComplete() {
    String text = packet.text().getString();
    // The text is complete when a reveal was forced or the timer has covered every code point.
    return textRevealed || visibleCharacterCount() >= text.codePointCount(0, text.length());
  }

  private int visibleCharacterCount() {
    // Waits 90 ms, then reveals one code point every 18 ms, so 1000 ms after opening gives (1000 -
    // 90) / 18 = 50. The result is never negative and fits in an int.
    return (int) Math.min(Integer.MAX_VALUE, Math.max(0L, (System.currentTimeMillis() - openedAt - 90L) / 18L));
  }

  private int scaled(int value) {
    // Never below 1, so scaled(3) at scale 0.65 rounds 1.95 to 2.
    return Math.max(1, Math.round(value * layout.scale()));
  }

  private static int clampScroll(int value, int contentHeight, int viewportHeight) {
    // Content shorter than the viewport pins the offset to 0.
    return Mth.m_14045_(value, 0, Math.max(0, contentHeight - viewportHeight));
  }

  private static int argb(int alpha, int rgb) {
    // Alpha is clamped to 0–255 into the top byte and rgb is masked to 24 bits.
    return (Mth.m_14045_(alpha, 0, 255) << 24) | (rgb & 0xFFFFFF);
  }

  /**
   * contentY is relative to the top of the list, not to the screen.
   */
  private record ChoiceArea(
      int index,
      String choiceId,
      Component text,
      List<FormattedCharSequence> lines,
      int contentY,
      int height) {}

  @Override
  public boolean m_7043_() {
    return false;
  }
}

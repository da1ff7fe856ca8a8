/*
 * Runs a client-side editor for chronicle JSON documents of five kinds, switching between a file
 * index (when no document is open) and a document view with a node graph on the left and an
 * inspector form on the right, plus a raw JSON mode. Server packets reach it through updateIndex,
 * openDocument and setStatus, and it sends document requests, saves and deletes back through
 * ChronicleEngineNetwork. Form widgets write straight into the JsonObject tree held by
 * ChronicleEngineEditorDocument and mark it dirty; structural edits then call rebuildUi so the
 * widgets match the tree again. Rendering computes the index rows and graph cards that the mouse
 * handlers later hit-test, so a click is matched against the layout drawn in the previous frame.
 */
package com.bratedex.engine.client;

import com.bratedex.engine.data.MarkdownText;
import com.bratedex.engine.network.ChronicleEngineNetwork;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.Util;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;

/**
 * Single-screen editor. The client owns interaction and drawing; the server owns disk I/O.
 */
public final class ChronicleEngineEditorScreen extends Screen {
    /**
     * List order sets the order of the index tabs, and the size divides the tab width; the strings
     * are compared against document.kind() and each file's kind.
     */
    private static final List<String> KINDS = List.of("quest", "dialogue", "npc", "shop", "wallet");
    /**
     * Cycled with next(); an entry not in the list is treated as index 0, so for example an
     * unknown objective type steps to "ACQUIRE".
     */
    private static final List<String> OBJECTIVE_TYPES = List.of("KILL", "ACQUIRE", "COLLECT", "OFFER", "ADVANCEMENT", "INTERACT");
    /**
     * "none" stands for an empty actions array rather than a stored action type.
     */
    private static final List<String> ACTION_TYPES = List.of("none", "start_quest", "open_shop", "set_flag", "close");
    private static final List<String> REWARD_TYPES = List.of("item", "enchanted_book", "command");
    /**
     * Height of the title strip; contentTop sits this many pixels plus 3 below panelTop.
     */
    private static final int HEADER_HEIGHT = 24;
    private static final int BUTTON_HEIGHT = 16;

    /**
     * Start time passed each frame to the open animation, so the fade-in is measured from
     * construction rather than from the first draw.
     */
    private final long openedAt = System.currentTimeMillis();
    /**
     * Latest file listing from the server; createDocument checks new paths against it, and it is
     * only replaced when a new packet arrives.
     */
    private ChronicleEngineNetwork.OpenEditorPacket index;
    /**
     * Null means the index view is shown; every document-view method reads it without a null
     * check.
     */
    private ChronicleEngineEditorDocument document;

    /**
     * Filters the index rows and picks the kind for new documents; it follows the open document's
     * kind.
     */
    private String selectedKind = "quest";
    /**
     * Empty when the document has no nodes, in which case selectedNode() looks up an empty id.
     */
    private String selectedNodeId = "";
    /**
     * 0 is the document form, 1 the node form and 2 the details form.
     */
    private int inspectorTab;
    /**
     * Quest details sub-tab 0 to 3; it is not reset when another document opens.
     */
    private int detailMode;
    /**
     * Index into whichever JSON array childSelector is currently showing; childSelector clamps it
     * on every build.
     */
    private int selectedChild;
    /**
     * Measured in rows, not pixels, and clamped on each index render.
     */
    private int indexScroll;
    /**
     * Added to every card position each frame, so changing it needs no rebuild.
     */
    private int graphPanX;
    private int graphPanY;
    /**
     * Non-empty while a link is being picked; the next card click links from this node id.
     */
    private String linkingFromId = "";
    private boolean draggingGraph;
    /**
     * Mouse position and pan at the press; during a drag the pan becomes the start pan plus the
     * mouse offset from here.
     */
    private double dragMouseX;
    private double dragMouseY;
    private int dragStartX;
    private int dragStartY;
    /**
     * In raw mode rawEditor survives rebuilds so the text typed so far is not lost.
     */
    private boolean rawMode;
    private MultiLineEditBox rawEditor;

    /**
     * Labels are drawn by render before the widgets; both are rebuilt together in rebuildUi.
     */
    private final List<Label> labels = new ArrayList<>();
    /**
     * Refilled during each render with only the rows visible then, so clicks can hit only rows
     * that were drawn.
     */
    private final List<IndexRow> indexRows = new ArrayList<>();
    private final List<NodeCard> nodeCards = new ArrayList<>();
    private Component status = Component.m_237119_();
    private boolean statusSuccess;
    /**
     * Clock value after which the status box is hidden.
     */
    private long statusUntil;
    /**
     * A second delete press before this time really deletes; the first press only sets it.
     */
    private long deleteConfirmUntil;
    /**
     * Shared by the close and back actions: a dirty document needs a second press within this
     * window.
     */
    private long closeConfirmUntil;
    /**
     * Set by saveDocument and cleared by the first successful status packet, which also marks the
     * document saved.
     */
    private boolean savePending;

    /**
     * Panel bounds are computed in rebuildUi and read by render and the mouse handlers.
     */
    private int panelLeft;
    private int panelTop;
    private int panelRight;
    private int panelBottom;
    private int contentTop;
    /**
     * Set only when the graph view is built; raw mode leaves the previous values in place.
     */
    private int graphLeft;
    private int graphRight;
    private int inspectorLeft;
    /**
     * Each text area overwrites these, so only the last text area built in a form drives the
     * preview.
     */
    private String previewText = "";
    private int previewY;

    public ChronicleEngineEditorScreen(ChronicleEngineNetwork.OpenEditorPacket packet) {
        super(Component.m_237115_("screen.chronicle_engine.editor"));
        this.index = packet;
    }

    /**
     * The listing is stored at once; widgets are rebuilt only when the inherited field checked
     * here is non-null, otherwise the later init override builds them from this packet.
     */
    public void updateIndex(ChronicleEngineNetwork.OpenEditorPacket packet) {
        this.index = packet;
        if (this.f_96541_ != null) {
            rebuildUi();
        }
    }

    /**
     * Parsing happens first, so a parse error leaves the current view and document untouched and
     * only shows the message; graph pan and detailMode carry over from the previous document.
     */
    public void openDocument(ChronicleEngineNetwork.EditorDocumentPacket packet) {
        try {
            this.document = ChronicleEngineEditorDocument.parse(packet.path(), packet.content());
            this.selectedKind = document.kind();
            this.selectedNodeId = document.startNodeId();
            // Without a start node, the first node in document order becomes the selection so the
            // node form has something to show.
            if (this.selectedNodeId.isBlank() && !document.nodes().isEmpty()) {
                this.selectedNodeId = document.nodeId(document.nodes().get(0));
            }
            this.rawMode = false;
            this.inspectorTab = 0;
            this.selectedChild = 0;
            this.linkingFromId = "";
            this.savePending = false;
            this.deleteConfirmUntil = 0L;
            this.closeConfirmUntil = 0L;
            rebuildUi();
        } catch (Exception exception) {
            showStatus(false, Component.m_237110_(
                    "message.chronicle_engine.editor.open_failed", exception.getMessage()
            ));
        }
    }

    /**
     * Only a success while a save is pending calls markSaved; a failure leaves the document dirty
     * and savePending set.
     */
    public void setStatus(ChronicleEngineNetwork.EditorStatusPacket packet) {
        showStatus(packet.success(), packet.message());
        if (packet.success() && this.savePending && this.document != null) {
            document.markSaved();
            this.savePending = false;
        }
    }

    /**
     * Delegates to rebuildUi so the panel layout follows the current screen size whenever this
     * hook runs.
     */
    @Override
    protected void m_7856_() {
        rebuildUi();
    }

    /**
     * Every edit that changes structure calls this. All widgets, labels and hit lists are thrown
     * away and rebuilt from the JSON, but raw mode keeps the text typed so far. Button handlers
     * capture values read at build time, such as a toggle's state or a cycle's current type.
     * Without a rebuild after each press, a second press would write the same value again.
     */
    private void rebuildUi() {
        m_169413_();
        labels.clear();
        indexRows.clear();
        nodeCards.clear();
        // In raw mode the old editor is kept so buildDocumentWidgets can copy its text into the
        // new one.
        if (!rawMode) rawEditor = null;
        previewText = "";
        previewY = 0;
        // Width is clamped to 300..900 after an 8 pixel margin; a 1000 pixel screen gives 900 and
        // panelLeft 50, while a 200 pixel screen still gives 300 and panelLeft -50, so the panel
        // spills off screen.
        int panelWidth = Math.min(Math.max(300, this.f_96543_ - 8), 900);
        // Same clamp for height with bounds 220..520.
        int panelHeight = Math.min(Math.max(220, this.f_96544_ - 8), 520);
        this.panelLeft = (this.f_96543_ - panelWidth) / 2;
        this.panelTop = (this.f_96544_ - panelHeight) / 2;
        this.panelRight = panelLeft + panelWidth;
        this.panelBottom = panelTop + panelHeight;
        this.contentTop = panelTop + HEADER_HEIGHT + 3;
        if (document == null) {
            buildIndexWidgets();
        } else {
            buildDocumentWidgets();
        }
    }

    private void buildIndexWidgets() {
        int x = panelLeft + 6;
        // Five tabs share the width left after 82 pixels for the New button, clamped to 43..66; a
        // 900 wide panel gives 818/5 = 163, capped to 66.
        int tabWidth = Math.max(43, Math.min(66, (panelRight - panelLeft - 82) / KINDS.size()));
        for (String kind : KINDS) {
            Button tab = addButton(
                    x,
                    contentTop,
                    tabWidth,
                    BUTTON_HEIGHT,
                    Component.m_237115_("screen.chronicle_engine.editor.kind." + kind),
                    button -> {
                        this.selectedKind = kind;
                        this.indexScroll = 0;
                        rebuildUi();
                    },
                    Component.m_237115_("screen.chronicle_engine.editor.kind." + kind + ".hint")
            );
            // The flag is false only for the tab of the kind already shown; the others get true.
            tab.f_93623_ = !selectedKind.equals(kind);
            x += tabWidth + 2;
        }
        addButton(panelRight - 72, contentTop, 66, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.new"), button -> createDocument(),
                Component.m_237115_("screen.chronicle_engine.editor.new.hint"));
    }

    /**
     * Header buttons are placed from the right edge at 28 pixel steps, and in raw mode they are
     * the only widgets besides the text box.
     */
    private void buildDocumentWidgets() {
        addButton(panelLeft + 5, panelTop + 4, 34, BUTTON_HEIGHT, Component.m_237113_("<"), button -> backToIndex(),
                Component.m_237115_("screen.chronicle_engine.editor.back"));
        addButton(panelRight - 52, panelTop + 4, 47, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.save"), button -> saveDocument(),
                Component.m_237115_("screen.chronicle_engine.editor.save.hint"));
        addButton(panelRight - 80, panelTop + 4, 24, BUTTON_HEIGHT, Component.m_237113_("{}"), button -> toggleRawMode(),
                Component.m_237115_("screen.chronicle_engine.editor.raw.hint"));
        addButton(panelRight - 108, panelTop + 4, 24, BUTTON_HEIGHT, Component.m_237113_("MD"),
                button -> showStatus(true, Component.m_237115_("screen.chronicle_engine.editor.markdown.help")),
                Component.m_237115_("screen.chronicle_engine.editor.markdown.help"));
        addButton(panelRight - 136, panelTop + 4, 24, BUTTON_HEIGHT, Component.m_237113_("X"), button -> deleteDocument(),
                Component.m_237115_("screen.chronicle_engine.editor.delete.hint"));

        if (rawMode) {
            // Text from the surviving raw editor wins over a fresh serialize, so toggling layout
            // by resize keeps unsaved raw edits.
            String rawText = rawEditor == null ? document.serialize() : rawEditor.m_239249_();
            rawEditor = new MultiLineEditBox(f_96547_, panelLeft + 7, contentTop + 2,
                    panelRight - panelLeft - 14, panelBottom - contentTop - 9,
                    Component.m_237115_("screen.chronicle_engine.editor.raw.placeholder"),
                    Component.m_237115_("screen.chronicle_engine.editor.raw"));
            rawEditor.m_239313_(1_048_576);
            rawEditor.m_240159_(rawText);
            m_142416_(rawEditor);
            // Raw mode skips the graph and inspector entirely; the click handler checks rawMode
            // before using the graph bounds.
            return;
        }

        int panelWidth = panelRight - panelLeft;
        graphLeft = panelLeft + 5;
        // The graph takes 61 percent of the panel but at least 176 pixels; a 900 wide panel gives
        // graphRight = panelLeft + 549, inspectorLeft + 553 and an inspector 342 wide with 112
        // pixel tabs.
        graphRight = panelLeft + Math.max(176, (int) (panelWidth * 0.61F));
        inspectorLeft = graphRight + 4;
        int inspectorWidth = panelRight - inspectorLeft - 5;
        int tabWidth = Math.max(38, (inspectorWidth - 4) / 3);
        Button documentTab = addButton(inspectorLeft, contentTop, tabWidth, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.document"), button -> selectInspectorTab(0), null);
        Button nodeTab = addButton(inspectorLeft + tabWidth + 2, contentTop, tabWidth, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.node"), button -> selectInspectorTab(1), null);
        Button detailsTab = addButton(inspectorLeft + (tabWidth + 2) * 2, contentTop,
                Math.max(36, inspectorWidth - (tabWidth + 2) * 2), BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.details"), button -> selectInspectorTab(2), null);
        documentTab.f_93623_ = inspectorTab != 0;
        // Wallets have no nodes, so their node tab is never given true here, and the details tab
        // only for quests and dialogues.
        nodeTab.f_93623_ = inspectorTab != 1 && !"wallet".equals(document.kind());
        detailsTab.f_93623_ = inspectorTab != 2
                && ("quest".equals(document.kind()) || "dialogue".equals(document.kind()));
        addButton(graphRight - 68, contentTop + 2, 29, 13, Component.m_237113_("->"), button -> {
            // The link source is the node selected at press time; pressing again, or pressing with
            // no node selected, clears it and reports a cancel.
            linkingFromId = linkingFromId.isBlank() ? selectedNodeId : "";
            showStatus(true, Component.m_237115_(linkingFromId.isBlank()
                    ? "message.chronicle_engine.editor.link_cancelled"
                    : "message.chronicle_engine.editor.pick_link_target"));
        }, Component.m_237115_("screen.chronicle_engine.editor.link.hint"));
        // Only the pan is reset; render reads it every frame, so no rebuild is needed.
        addButton(graphRight - 36, contentTop + 2, 31, 13, Component.m_237113_("O"), button -> {
            graphPanX = 0;
            graphPanY = 0;
        }, Component.m_237115_("screen.chronicle_engine.editor.center_graph"));
        // Wallets go to the document form regardless of the stored tab.
        if (inspectorTab == 0 || "wallet".equals(document.kind())) {
            buildDocumentForm(inspectorLeft, contentTop + BUTTON_HEIGHT + 5, inspectorWidth);
        } else if (inspectorTab == 1) {
            buildNodeForm(inspectorLeft, contentTop + BUTTON_HEIGHT + 5, inspectorWidth);
        } else {
            buildDetailForm(inspectorLeft, contentTop + BUTTON_HEIGHT + 5, inspectorWidth);
        }
    }

    private void buildDocumentForm(int x, int y, int width) {
        JsonObject root = document.root();
        String idKey = switch (document.kind()) {
            case "npc" -> "screen.chronicle_engine.editor.entity_type";
            case "shop" -> "screen.chronicle_engine.editor.shop_id";
            case "wallet" -> "screen.chronicle_engine.editor.currency_id";
            default -> "screen.chronicle_engine.editor.id";
        };
        // Each add helper returns the y just below its widget, which the next field uses as its
        // top.
        y = addEdit(idKey, document.identity(), value -> document.setIdentity(value), x, y, width);
        switch (document.kind()) {
            case "quest" -> {
                y = addTextEdit("screen.chronicle_engine.editor.title", root, "displayName", x, y, width);
                y = addTextArea("screen.chronicle_engine.editor.description", root, "description", x, y, width, 40);
                addToggleRow(root, x, y, width, "repeatable", "screen.chronicle_engine.editor.repeatable",
                        "teamSync", "screen.chronicle_engine.editor.team_sync");
            }
            case "dialogue" -> {
                y = addTextEdit("screen.chronicle_engine.editor.npc_name", root, "defaultNpc", x, y, width);
                addToggle(root, "allowEscClose", true, x, y, width,
                        "screen.chronicle_engine.editor.allow_esc");
            }
            case "npc" -> {
                addToggleRow(root, x, y, width, "shouldStopMoving", "screen.chronicle_engine.editor.stop_npc",
                        "shouldLookAtPlayer", "screen.chronicle_engine.editor.look_player");
                // The second toggle sits one button row plus 3 pixels under the toggle row.
                addToggle(root, "cancelVanillaInteract", true, x, y + 19, width,
                        "screen.chronicle_engine.editor.cancel_vanilla");
            }
            case "shop" -> {
                y = addTextEdit("screen.chronicle_engine.editor.title", root, "displayName", x, y, width);
                addTextArea("screen.chronicle_engine.editor.description", root, "description", x, y, width, 40);
            }
            case "wallet" -> {
                // The item id is written both to itemId and to the first element of itemIds,
                // appending when the array is empty and leaving later elements as they are.
                y = addEdit("screen.chronicle_engine.editor.item_id",
                        ChronicleEngineEditorDocument.string(root, "itemId", ""), value -> {
                            root.addProperty("itemId", value);
                            JsonArray ids = ChronicleEngineEditorDocument.array(root, "itemIds");
                            if (ids.isEmpty()) {
                                ids.add(value);
                            } else {
                                ids.set(0, new JsonPrimitive(value));
                            }
                            document.markDirty();
                        }, x, y, width);
                addTextEdit("screen.chronicle_engine.editor.title", root, "displayName", x, y, width);
            }
            default -> { }
        }
    }

    private void buildNodeForm(int x, int y, int width) {
        JsonObject node = selectedNode();
        // Even without a node the add buttons are shown, so an empty document can get its first
        // node.
        if (node == null) {
            labels.add(new Label(Component.m_237115_("screen.chronicle_engine.editor.no_node"),
                    x + 3, y + 5, 0xFFB7B7B7));
            addNodeButtons(x, y + 18, width);
            return;
        }
        labels.add(new Label(Component.m_237113_(document.nodeId(node)).m_130940_(ChatFormatting.GOLD),
                x + 2, y, 0xFFFFD46A));
        y += 15;
        switch (document.kind()) {
            case "quest" -> {
                y = addTextEdit("screen.chronicle_engine.editor.title", node, "displayName", x, y, width);
                y = addTextArea("screen.chronicle_engine.editor.node_text", node, "description", x, y, width, 44);
                addNodeButtons(x, y, width);
            }
            case "dialogue" -> {
                y = addTextArea("screen.chronicle_engine.editor.dialogue_line", node, "text", x, y, width, 54);
                addNodeButtons(x, y, width);
            }
            case "npc" -> {
                y = addEdit("screen.chronicle_engine.editor.dialogue_id",
                        ChronicleEngineEditorDocument.string(node, "dialogueId", ""), value -> {
                            node.addProperty("dialogueId", value);
                            document.markDirty();
                        }, x, y, width);
                y = addInteger("screen.chronicle_engine.editor.priority", node, "priority", x, y, width);
                JsonObject condition = ChronicleEngineEditorDocument.object(node, "condition");
                // A condition with no type is shown as the always type, the first entry of the
                // cycle below.
                String conditionType = ChronicleEngineEditorDocument.string(condition, "condition",
                        "chronicle_engine:always");
                addCycleButton(x, y, width, Component.m_237110_("screen.chronicle_engine.editor.condition",
                        friendlyId(conditionType)), button -> {
                            List<String> types = List.of("chronicle_engine:always",
                                    "chronicle_engine:villager_profession",
                                    "chronicle_engine:quest_completed", "chronicle_engine:flag_set");
                            // Reads the stored type again at press time; an unknown type is
                            // treated as index 0 and steps to villager_profession.
                            condition.addProperty("condition", next(types, ChronicleEngineEditorDocument
                                    .string(condition, "condition", types.get(0)), 1));
                            document.markDirty();
                            rebuildUi();
                        });
                addNodeButtons(x, y + BUTTON_HEIGHT + 3, width);
            }
            // For shops the selected node is a shop entry, and the entry form returns where the
            // node buttons go.
            case "shop" -> addNodeButtons(x, buildShopEntryForm(node, x, y, width), width);
            default -> labels.add(new Label(Component.m_237115_("screen.chronicle_engine.editor.no_node"),
                    x, y, 0xFFB7B7B7));
        }
    }

    private void addNodeButtons(int x, int y, int width) {
        // Three buttons share the width; at width 342 each of the first two is 112 and the last
        // takes the remaining 114.
        int third = Math.max(38, (width - 4) / 3);
        addButton(x, y, third, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.add_next"), button -> {
                    // Add-next passes the selected id while add-free passes an empty one; either
                    // way the returned id becomes the selection.
                    this.selectedNodeId = document.addNode(selectedNodeId);
                    this.selectedChild = 0;
                    rebuildUi();
                }, Component.m_237115_("screen.chronicle_engine.editor.add_next.hint"));
        addButton(x + third + 2, y, third, BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.add_free"), button -> {
                    this.selectedNodeId = document.addNode("");
                    this.selectedChild = 0;
                    rebuildUi();
                }, Component.m_237115_("screen.chronicle_engine.editor.add_free.hint"));
        addButton(x + (third + 2) * 2, y, Math.max(32, width - (third + 2) * 2), BUTTON_HEIGHT,
                Component.m_237115_("screen.chronicle_engine.editor.remove"), button -> {
                    document.deleteNode(selectedNodeId);
                    // After removal the start node is selected, or the first remaining node when
                    // there is no start.
                    selectedNodeId = document.startNodeId();
                    if (selectedNodeId.isBlank() && !document.nodes().isEmpty()) {
                        selectedNodeId = document.nodeId(document.nodes().get(0));
                    }
                    rebuildUi();
                }, Component.m_237115_("screen.chronicle_engine.editor.remove_node.hint"));
    }

    private void buildDetailForm(int x, int y, int width) {
        JsonObject node = selectedNode();
        if (node == null) {
            return;
        }
        if ("quest".equals(document.kind())) {
            buildQuestDetails(node, x, y, width);
        } else if ("dialogue".equals(document.kind())) {
            buildDialogueDetails(node, x, y, width);
        } else {
            // Other kinds have no details; the tab is reset to the node form so later rebuilds
            // stay there.
            inspectorTab = 1;
            buildNodeForm(x, y, width);
        }
    }

    private void buildQuestDetails(JsonObject node, int x, int y, int width) {
        String[] tabs = { "objectives", "routes", "phase_rewards", "quest_rewards" };
        // Four sub-tabs share the width; the last one takes what remains so the row ends flush
        // with the form.
        int tabWidth = Math.max(29, (width - 6) / 4);
        for (int i = 0; i < tabs.length; i++) {
            int mode = i;
            Component tooltip = i == 2 ? Component.m_237115_("screen.chronicle_engine.editor.phase_rewards.hint")
                    : i == 3 ? Component.m_237115_("screen.chronicle_engine.editor.quest_rewards.hint") : null;
            // Only the two reward tabs carry a tooltip; the others pass null.
            Button tab = addButton(x + i * (tabWidth + 2), y, i == 3 ? width - i * (tabWidth + 2) : tabWidth, 14,
                    Component.m_237115_("screen.chronicle_engine.editor." + tabs[i]), button -> {
                        detailMode = mode;
                        selectedChild = 0;
                        rebuildUi();
                    }, tooltip);
            tab.f_93623_ = detailMode != mode;
        }
        y += 18;

        if (detailMode == 0) {
            JsonArray objectives = ChronicleEngineEditorDocument.array(node, "objectives");
            JsonObject selected = childSelector(objectives, x, y, width,
                    "screen.chronicle_engine.editor.objective", () -> {
                        JsonObject objective = new JsonObject();
                        objective.addProperty("type", "KILL");
                        objective.addProperty("targetId", "minecraft:zombie");
                        objective.addProperty("requiredCount", 1);
                        ChronicleEngineEditorDocument.putText(objective, "displayText", "Defeat a zombie");
                        objective.addProperty("hidden", false);
                        objective.addProperty("optional", false);
                        objective.add("extraData", new JsonObject());
                        objectives.add(objective);
                    });
            y += 20;
            if (selected == null) {
                return;
            }
            // Upper-casing lets lower-case stored types match the cycle list, while the value
            // written back comes from the list.
            String type = ChronicleEngineEditorDocument.string(selected, "type", "KILL").toUpperCase();
            addCycleButton(x, y, width, Component.m_237110_("screen.chronicle_engine.editor.objective_type", type), button -> {
                selected.addProperty("type", next(OBJECTIVE_TYPES, type, 1));
                document.markDirty();
                rebuildUi();
            });
            y += 19;
            y = addEdit("screen.chronicle_engine.editor.target_id",
                    ChronicleEngineEditorDocument.string(selected, "targetId", ""), value -> {
                        selected.addProperty("targetId", value);
                        document.markDirty();
                    }, x, y, width);
            y = addInteger("screen.chronicle_engine.editor.count", selected, "requiredCount", x, y, width);
            addTextEdit("screen.chronicle_engine.editor.player_text", selected, "displayText", x, y, width);
        } else if (detailMode == 1) {
            JsonArray routes = ChronicleEngineEditorDocument.array(node, "transitions");
            JsonObject selected = childSelector(routes, x, y, width,
                    "screen.chronicle_engine.editor.route", () -> {
                        JsonObject route = new JsonObject();
                        // A new route points at the first node other than the selected one, or an
                        // empty id if no other node exists.
                        route.addProperty("targetPhaseId", firstOtherNode());
                        route.add("condition", new JsonObject());
                        routes.add(route);
                    });
            y += 20;
            if (selected != null) {
                buildTargetSelector(selected, "targetPhaseId", x, y, width);
                labels.add(new Label(Component.m_237115_("screen.chronicle_engine.editor.route_order_hint"),
                        x + 2, y + 24, 0xFF8FA5B5));
            }
        } else {
            // Sub-tab 2 edits rewards stored on the node, sub-tab 3 rewards stored on the document
            // root.
            JsonObject owner = detailMode == 2 ? node : document.root();
            String key = detailMode == 2 ? "phaseRewards" : "completionRewards";
            JsonArray rewards = ChronicleEngineEditorDocument.array(owner, key);
            buildRewardEditor(rewards, x, y, width);
        }
    }

    private void buildDialogueDetails(JsonObject node, int x, int y, int width) {
        JsonArray choices = ChronicleEngineEditorDocument.array(node, "choices");
        JsonObject selected = childSelector(choices, x, y, width,
                "screen.chronicle_engine.editor.choice", () -> {
                    JsonObject choice = new JsonObject();
                    // The id uses the size before appending, so with two choices present the new
                    // one is "choice_3".
                    choice.addProperty("choiceId", "choice_" + (choices.size() + 1));
                    ChronicleEngineEditorDocument.putText(choice, "text", "Continue");
                    choice.addProperty("nextNodeId", firstOtherNode());
                    choice.add("conditions", new JsonArray());
                    choice.add("actions", new JsonArray());
                    choices.add(choice);
                });
        y += 20;
        if (selected == null) {
            return;
        }
        y = addTextEdit("screen.chronicle_engine.editor.choice_text", selected, "text", x, y, width);
        buildTargetSelector(selected, "nextNodeId", x, y, width);
        y += 20;
        JsonArray actions = ChronicleEngineEditorDocument.array(selected, "actions");
        // Only the first action is edited here; further actions in the array are left as they are.
        JsonObject action = actions.isEmpty() || !actions.get(0).isJsonObject()
                ? null : actions.get(0).getAsJsonObject();
        String actionType = action == null ? "none" : ChronicleEngineEditorDocument.string(action, "type", "none");
        addCycleButton(x, y, width, Component.m_237110_("screen.chronicle_engine.editor.action",
                friendlyId(actionType)), button -> {
                    // Cycling builds a fresh object with the new type and its default field, so
                    // any other fields of the old first action are dropped; "none" removes it.
                    String nextType = next(ACTION_TYPES, actionType, 1);
                    if ("none".equals(nextType)) {
                        if (!actions.isEmpty()) {
                            actions.remove(0);
                        }
                    } else {
                        JsonObject replacement = new JsonObject();
                        replacement.addProperty("type", nextType);
                        if ("start_quest".equals(nextType)) {
                            replacement.addProperty("questId", "chronicle:new_quest");
                        }
                        if ("open_shop".equals(nextType)) {
                            replacement.addProperty("shopId", "chronicle:new_shop");
                        }
                        if ("set_flag".equals(nextType)) {
                            replacement.addProperty("flag", "story_flag");
                        }
                        if (actions.isEmpty()) {
                            actions.add(replacement);
                        } else {
                            actions.set(0, replacement);
                        }
                    }
                    document.markDirty();
                    rebuildUi();
                });
        if (action != null) {
            // Types without a target field, such as close, show no edit box.
            String targetKey = switch (actionType) {
                case "start_quest" -> "questId";
                case "open_shop" -> "shopId";
                case "set_flag" -> "flag";
                default -> "";
            };
            if (!targetKey.isBlank()) {
                addEdit("screen.chronicle_engine.editor.action_target",
                        ChronicleEngineEditorDocument.string(action, targetKey, ""), value -> {
                            action.addProperty(targetKey, value);
                            document.markDirty();
                        }, x, y + 19, width);
            }
        }
    }

    private void buildRewardEditor(JsonArray rewards, int x, int y, int width) {
        JsonObject selected = childSelector(rewards, x, y, width,
                "screen.chronicle_engine.editor.reward", () -> {
                    JsonObject reward = new JsonObject();
                    reward.addProperty("type", "item");
                    reward.addProperty("itemId", "minecraft:iron_ingot");
                    reward.addProperty("count", 1);
                    rewards.add(reward);
                });
        y += 20;
        if (selected == null) {
            return;
        }
        // Changing the type keeps the other fields, so a stale itemId remains when switching to
        // command.
        String type = ChronicleEngineEditorDocument.string(selected, "type", "item");
        addCycleButton(x, y, width, Component.m_237110_("screen.chronicle_engine.editor.reward_type",
                friendlyId(type)), button -> {
                    selected.addProperty("type", next(REWARD_TYPES, type, 1));
                    document.markDirty();
                    rebuildUi();
                });
        y += 19;
        if ("command".equals(type)) {
            addEdit("screen.chronicle_engine.editor.command",
                    ChronicleEngineEditorDocument.string(selected, "command", ""), value -> {
                        selected.addProperty("command", value);
                        document.markDirty();
                    }, x, y, width);
        } else {
            // Enchanted books store their id under enchantmentId, plain items under itemId, with
            // the count field shared.
            String key = "enchanted_book".equals(type) ? "enchantmentId" : "itemId";
            y = addEdit("screen.chronicle_engine.editor." + ("enchanted_book".equals(type) ? "enchantment_id" : "item_id"),
                    ChronicleEngineEditorDocument.string(selected, key, ""), value -> {
                        selected.addProperty(key, value);
                        document.markDirty();
                    }, x, y, width);
            addInteger("screen.chronicle_engine.editor.count", selected, "count", x, y, width);
        }
    }

    private int buildShopEntryForm(JsonObject entry, int x, int y, int width) {
        y = addTextEdit("screen.chronicle_engine.editor.title", entry, "displayName", x, y, width);
        y = addEdit("screen.chronicle_engine.editor.category",
                ChronicleEngineEditorDocument.string(entry, "category", "general"), value -> {
                    entry.addProperty("category", value);
                    document.markDirty();
                }, x, y, width);
        // When the costs array is empty, building the form appends a default emerald cost to the
        // JSON without marking the document dirty; rewards behave the same with bread.
        JsonObject cost = firstItem(ChronicleEngineEditorDocument.array(entry, "costs"), "minecraft:emerald");
        y = addEdit("screen.chronicle_engine.editor.cost_item",
                ChronicleEngineEditorDocument.string(cost, "itemId", ""), value -> {
                    cost.addProperty("itemId", value);
                    document.markDirty();
                }, x, y, width);
        y = addInteger("screen.chronicle_engine.editor.cost_count", cost, "count", x, y, width);
        JsonObject reward = firstItem(ChronicleEngineEditorDocument.array(entry, "rewards"), "minecraft:bread");
        y = addEdit("screen.chronicle_engine.editor.reward_item",
                ChronicleEngineEditorDocument.string(reward, "itemId", ""), value -> {
                    reward.addProperty("itemId", value);
                    document.markDirty();
                }, x, y, width);
        return addInteger("screen.chronicle_engine.editor.reward_count", reward, "count", x, y, width);
    }

    private JsonObject childSelector(JsonArray values, int x, int y, int width, String labelKey, Runnable addAction) {
        // Clamps a selection left over from another array; with three elements a stored 5 becomes
        // 2.
        this.selectedChild = values.isEmpty() ? 0 : Mth.m_14045_(selectedChild, 0, values.size() - 1);
        int arrowWidth = 19;
        int addWidth = 19;
        addButton(x, y, arrowWidth, BUTTON_HEIGHT, Component.m_237113_("<"), button -> {
            if (!values.isEmpty()) {
                // floorMod wraps backwards, so from 0 with three elements the selection goes to 2.
                this.selectedChild = Math.floorMod(selectedChild - 1, values.size());
            }
            rebuildUi();
        }, null);
        // The middle button only shows position and size, such as 2 of 5, and does nothing on
        // press; at width 342 it is 258 wide.
        addButton(x + arrowWidth + 2, y,
                Math.max(42, width - arrowWidth * 2 - addWidth * 2 - 8), BUTTON_HEIGHT,
                Component.m_237110_(labelKey, values.isEmpty() ? 0 : selectedChild + 1, values.size()),
                button -> { }, null);
        int right = x + width;
        addButton(right - arrowWidth - addWidth * 2 - 4, y, arrowWidth, BUTTON_HEIGHT,
                Component.m_237113_(">"), button -> {
                    if (!values.isEmpty()) {
                        this.selectedChild = (selectedChild + 1) % values.size();
                    }
                    rebuildUi();
                }, null);
        addButton(right - addWidth * 2 - 2, y, addWidth, BUTTON_HEIGHT, Component.m_237113_("+"), button -> {
            addAction.run();
            // The add action is expected to append, so the new element is the last one.
            this.selectedChild = values.size() - 1;
            document.markDirty();
            rebuildUi();
        }, Component.m_237115_("screen.chronicle_engine.editor.add"));
        addButton(right - addWidth, y, addWidth, BUTTON_HEIGHT, Component.m_237113_("X"), button -> {
            if (!values.isEmpty()) {
                values.remove(selectedChild);
                // After removal the previous element is selected, staying at 0 when the first one
                // was removed.
                this.selectedChild = Math.max(0, selectedChild - 1);
                document.markDirty();
                rebuildUi();
            }
        }, Component.m_237115_("screen.chronicle_engine.editor.remove"));
        // A non-object element yields null, so the caller shows only the selector.
        return values.isEmpty() || !values.get(selectedChild).isJsonObject()
                ? null : values.get(selectedChild).getAsJsonObject();
    }

    private void buildTargetSelector(JsonObject owner, String key, int x, int y, int width) {
        // Blank ids are left out so the arrows never pick an empty target.
        List<String> nodeIds = document.nodes().stream().map(document::nodeId).filter(id -> !id.isBlank()).toList();
        String target = ChronicleEngineEditorDocument.string(owner, key, "");
        int arrowWidth = 22;
        addButton(x, y, arrowWidth, BUTTON_HEIGHT, Component.m_237113_("<"), button -> {
            // A target not in the list counts as index 0; with ids a, b, c and no target, the left
            // arrow picks c and the right arrow picks b.
            owner.addProperty(key, next(nodeIds, target, -1));
            document.markDirty();
            rebuildUi();
        }, null);
        addButton(x + arrowWidth + 2, y, Math.max(40, width - arrowWidth * 2 - 4), BUTTON_HEIGHT,
                Component.m_237110_("screen.chronicle_engine.editor.next_node", target.isBlank() ? "-" : target),
                button -> { }, null);
        addButton(x + width - arrowWidth, y, arrowWidth, BUTTON_HEIGHT, Component.m_237113_(">"), button -> {
            owner.addProperty(key, next(nodeIds, target, 1));
            document.markDirty();
            rebuildUi();
        }, null);
    }

    private int addEdit(String labelKey, String value, Consumer<String> listener, int x, int y, int width) {
        // Label at y, box 10 pixels lower, 16 high, then 3 pixels of gap, which is where the
        // returned y + 29 comes from.
        labels.add(new Label(Component.m_237115_(labelKey), x + 1, y, 0xFFAAB4C0));
        EditBox box = new EditBox(f_96547_, x, y + 10, width, BUTTON_HEIGHT, Component.m_237115_(labelKey));
        box.m_94199_(512);
        box.m_94144_(value == null ? "" : value);
        // The listener runs on every change, so the JSON follows each keystroke without a rebuild.
        box.m_94151_(listener);
        m_142416_(box);
        return y + 29;
    }

    private int addInteger(String labelKey, JsonObject owner, String key, int x, int y, int width) {
        // A missing field is shown as 1.
        return addEdit(labelKey, Integer.toString(ChronicleEngineEditorDocument.integer(owner, key, 1)),
                value -> {
                    try {
                        // Negative input is stored as 0, so typing "-5" writes 0; text that does
                        // not parse, such as an empty box, leaves the stored value unchanged.
                        owner.addProperty(key, Math.max(0, Integer.parseInt(value)));
                        document.markDirty();
                    } catch (NumberFormatException exception) {
                        // Preserve the last valid value while the user is typing a number.
                    }
                }, x, y, width);
    }

    private int addTextEdit(String labelKey, JsonObject owner, String key, int x, int y, int width) {
        // Uses the document's text and putText helpers instead of plain strings, matching how the
        // template objectives store displayText.
        return addEdit(labelKey, ChronicleEngineEditorDocument.text(owner, key), value -> {
            ChronicleEngineEditorDocument.putText(owner, key, value);
            document.markDirty();
        }, x, y, width);
    }

    private int addTextArea(String labelKey, JsonObject owner, String key, int x, int y, int width, int height) {
        labels.add(new Label(Component.m_237115_(labelKey), x + 1, y, 0xFFAAB4C0));
        MultiLineEditBox box = new MultiLineEditBox(f_96547_, x, y + 10, width, height,
                Component.m_237115_("screen.chronicle_engine.editor.markdown.placeholder"),
                Component.m_237115_(labelKey));
        box.m_239313_(16_384);
        box.m_240159_(ChronicleEngineEditorDocument.text(owner, key));
        // Typing also updates the preview text, so the preview shows the live value.
        box.m_239273_(value -> {
            ChronicleEngineEditorDocument.putText(owner, key, value);
            previewText = value;
            document.markDirty();
        });
        m_142416_(box);
        previewText = ChronicleEngineEditorDocument.text(owner, key);
        // The preview sits 15 pixels under the box; the returned y reserves 46 pixels, enough for
        // the preview title and two lines.
        previewY = y + height + 15;
        return y + height + 46;
    }

    private void addToggleRow(JsonObject owner, int x, int y, int width, String firstKey, String firstLabel,
                              String secondKey, String secondLabel) {
        // At width 342 each toggle is 170 wide with a 2 pixel gap.
        int half = (width - 2) / 2;
        addToggle(owner, firstKey, false, x, y, half, firstLabel);
        addToggle(owner, secondKey, false, x + half + 2, y, width - half - 2, secondLabel);
    }

    private void addToggle(JsonObject owner, String key, boolean fallback, int x, int y, int width, String labelKey) {
        boolean value = ChronicleEngineEditorDocument.bool(owner, key, fallback);
        Component state = Component.m_237115_(value ? "screen.chronicle_engine.editor.on"
                : "screen.chronicle_engine.editor.off").m_130940_(value ? ChatFormatting.GREEN : ChatFormatting.RED);
        addButton(x, y, width, BUTTON_HEIGHT, Component.m_237110_(labelKey, state), button -> {
            // Writes the inverse of the value read when the button was built, which is why the
            // rebuild right after is required.
            owner.addProperty(key, !value);
            document.markDirty();
            rebuildUi();
        }, null);
    }

    private void addCycleButton(int x, int y, int width, Component text, Button.OnPress action) {
        addButton(x, y, width, BUTTON_HEIGHT, text, action,
                Component.m_237115_("screen.chronicle_engine.editor.cycle_hint"));
    }

    private Button addButton(int x, int y, int width, int height, Component text, Button.OnPress action, Component tooltip) {
        // Width is never below 8 pixels, so very narrow layouts still produce a usable button.
        Button button = Button.m_253074_(text, action).m_252987_(x, y, Math.max(8, width), height).m_253136_();
        if (tooltip != null) {
            button.m_257544_(Tooltip.m_257550_(tooltip));
        }
        m_142416_(button);
        return button;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        if (rawEditor != null) {
            rawEditor.m_239213_();
        }
        for (GuiEventListener child : m_6702_()) {
            // rawEditor is handled above and skipped here, so no box is handled twice per call.
            if (child instanceof MultiLineEditBox box && box != rawEditor) {
                box.m_239213_();
            }
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Backdrop and frame come first, then the view, then labels, with the inherited render
        // drawing widgets over them and the status box last on top.
        float progress = ChronicleEngineUi.openProgress(openedAt, 240F);
        ChronicleEngineUi.renderBackdrop(graphics, f_96543_, f_96544_, progress);
        ChronicleEngineUi.renderFrame(graphics, panelLeft, panelTop, panelRight, panelBottom, HEADER_HEIGHT, progress);
        if (document == null) {
            renderIndex(graphics, mouseX, mouseY);
        } else {
            renderDocument(graphics, mouseX, mouseY);
        }
        for (Label label : labels) {
            // Labels are cut to fit between their x and the panel's right edge minus 4 pixels.
            int availableWidth = Math.max(8, panelRight - label.x() - 4);
            graphics.m_280056_(f_96547_, trim(label.text().getString(), availableWidth),
                    label.x(), label.y(), label.color(), false);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderStatus(graphics);
    }

    private void renderIndex(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(f_96547_, f_96539_, panelLeft + 9, panelTop + 8, 0xFFFFD46A, false);
        int listTop = contentTop + BUTTON_HEIGHT + 7;
        int listBottom = panelBottom - 7;
        int availableWidth = panelRight - panelLeft - 14;
        // Two columns from 400 pixels of usable width; a 900 wide panel gives 886 usable and rows
        // (886 - 5) / 2 = 440 wide.
        int columns = availableWidth >= 400 ? 2 : 1;
        int gap = 5;
        int rowWidth = (availableWidth - gap * (columns - 1)) / columns;
        int rowHeight = 37;
        List<ChronicleEngineNetwork.EditorFileLine> files = index.files().stream()
                .filter(file -> file.kind().equals(selectedKind)).toList();
        // Ceiling division: 7 files in 2 columns need 4 rows.
        int rows = (files.size() + columns - 1) / columns;
        int visibleRows = Math.max(1, (listBottom - listTop) / (rowHeight + gap));
        // Scroll is capped so the last row can reach the view but no further; with 4 rows and 11
        // visible it is forced to 0.
        this.indexScroll = Mth.m_14045_(indexScroll, 0, Math.max(0, rows - visibleRows));
        // Rows are collected again every frame, so the hit list always matches what was last
        // drawn.
        indexRows.clear();

        graphics.m_280588_(panelLeft + 5, listTop, panelRight - 5, listBottom);
        if (files.isEmpty()) {
            graphics.m_280653_(f_96547_,
                    Component.m_237110_("screen.chronicle_engine.editor.empty",
                            Component.m_237115_("screen.chronicle_engine.editor.kind." + selectedKind)),
                    (panelLeft + panelRight) / 2, listTop + 30, 0xFF9AA6B2);
            graphics.m_280653_(f_96547_,
                    Component.m_237115_("screen.chronicle_engine.editor.empty_hint"),
                    (panelLeft + panelRight) / 2, listTop + 44, 0xFF6F7C88);
        }
        for (int i = 0; i < files.size(); i++) {
            int row = i / columns - indexScroll;
            int column = i % columns;
            int x = panelLeft + 7 + column * (rowWidth + gap);
            int y = listTop + row * (rowHeight + gap);
            // Rows fully above or below the list area are skipped and never added to the hit list.
            if (y + rowHeight < listTop || y > listBottom) {
                continue;
            }
            ChronicleEngineNetwork.EditorFileLine file = files.get(i);
            boolean hovered = inside(mouseX, mouseY, x, y, rowWidth, rowHeight);
            if (hovered) {
                ChronicleEngineUi.renderHoverGlow(graphics, x, y, x + rowWidth, y + rowHeight, 1F, ChronicleEngineUi.BLUE);
            }
            graphics.m_280509_(x, y, x + rowWidth, y + rowHeight, hovered ? 0xCC27303A : 0xB91A2028);
            graphics.m_280509_(x, y, x + 2, y + rowHeight, hovered ? 0xFFFFD46A : 0xFF6A7885);
            graphics.m_280056_(f_96547_, trim(file.title(), rowWidth - 16), x + 8, y + 6,
                    hovered ? 0xFFFFD46A : 0xFFE7E9EC, false);
            graphics.m_280056_(f_96547_, trim(file.id(), rowWidth - 16), x + 8, y + 20, 0xFF8FA0AE, false);
            indexRows.add(new IndexRow(file, x, y, rowWidth, rowHeight));
        }
        graphics.m_280618_();
        graphics.m_280614_(f_96547_, Component.m_237110_("screen.chronicle_engine.editor.file_count", files.size()),
                panelRight - 82, panelTop + 8, 0xFF8FA0AE, false);
    }

    private void renderDocument(GuiGraphics graphics, int mouseX, int mouseY) {
        // A leading "* " and gold colour mark unsaved changes.
        String header = (document.dirty() ? "* " : "") + document.identity();
        graphics.m_280056_(f_96547_, trim(header, Math.max(80, panelRight - panelLeft - 190)),
                panelLeft + 45, panelTop + 8, document.dirty() ? 0xFFFFD46A : 0xFFE7E9EC, false);
        if (rawMode) {
            return;
        }
        graphics.m_280509_(graphRight, contentTop, graphRight + 1, panelBottom - 5, 0x558FA0AE);
        renderGraph(graphics, mouseX, mouseY);
        // The preview is drawn only when it fits above the bottom edge; only its first two wrapped
        // lines appear.
        if (!previewText.isBlank() && previewY > 0 && previewY < panelBottom - 12) {
            graphics.m_280614_(f_96547_, Component.m_237115_("screen.chronicle_engine.editor.preview"),
                    inspectorLeft + 1, previewY, 0xFF78B6D4, false);
            List<FormattedCharSequence> previewLines = f_96547_.m_92923_(MarkdownText.parse(previewText),
                    panelRight - inspectorLeft - 8);
            for (int i = 0; i < Math.min(2, previewLines.size()); i++) {
                graphics.m_280649_(f_96547_, previewLines.get(i), inspectorLeft + 1, previewY + 11 + i * 9,
                        0xFFDCE3E8, false);
            }
        }
    }

    private void renderGraph(GuiGraphics graphics, int mouseX, int mouseY) {
        int top = contentTop + 18;
        int bottom = panelBottom - 6;
        graphics.m_280509_(graphLeft, contentTop, graphRight - 3, bottom, 0x5A090C10);
        graphics.m_280614_(f_96547_, Component.m_237115_("screen.chronicle_engine.editor.graph"),
                graphLeft + 5, contentTop + 5, 0xFF8FA0AE, false);
        graphics.m_280588_(graphLeft, top, graphRight - 3, bottom);
        // Cards are rebuilt every frame from the JSON, so node edits and pan show without a
        // rebuild.
        nodeCards.clear();
        List<JsonObject> nodes = document.nodes();
        Map<String, Integer> depths = graphDepths(nodes);
        Map<Integer, Integer> rows = new HashMap<>();
        Map<String, NodeCard> byId = new LinkedHashMap<>();
        for (JsonObject node : nodes) {
            String id = document.nodeId(node);
            int depth = depths.getOrDefault(id, 0);
            // Nodes in the same depth stack down in document order; depth sets the column at 105
            // pixels and the row count at 47 pixels, for 84 by 36 cards.
            int row = rows.getOrDefault(depth, 0);
            rows.put(depth, row + 1);
            int x = graphLeft + 10 + graphPanX + depth * 105;
            int y = top + 10 + graphPanY + row * 47;
            NodeCard card = new NodeCard(id, x, y, 84, 36, node);
            nodeCards.add(card);
            byId.put(id, card);
        }
        // Edges are drawn before the cards so the cards cover line ends; targets with no card are
        // skipped.
        for (NodeCard card : nodeCards) {
            for (String targetId : document.outgoing(card.node())) {
                NodeCard target = byId.get(targetId);
                if (target != null) {
                    drawConnection(graphics, card, target);
                }
            }
        }
        for (NodeCard card : nodeCards) {
            boolean selected = card.id().equals(selectedNodeId);
            boolean linkSource = card.id().equals(linkingFromId);
            boolean hovered = inside(mouseX, mouseY, card.x(), card.y(), card.width(), card.height());
            int fill = selected ? 0xE12C3944 : hovered ? 0xD1242C34 : 0xC5181E25;
            int border = linkSource ? 0xFF78B6D4 : selected ? 0xFFFFD46A : hovered ? 0xFF78B6D4 : 0xFF5E6A75;
            if (hovered || selected) {
                ChronicleEngineUi.renderHoverGlow(graphics, card.x(), card.y(), card.x() + card.width(),
                        card.y() + card.height(), 1F, selected ? ChronicleEngineUi.GOLD : ChronicleEngineUi.BLUE);
            }
            graphics.m_280509_(card.x(), card.y(), card.x() + card.width(), card.y() + card.height(), fill);
            outline(graphics, card.x(), card.y(), card.width(), card.height(), border);
            // The start node gets a green bar on its left edge.
            if (card.id().equals(document.startNodeId())) {
                graphics.m_280509_(card.x(), card.y(), card.x() + 3, card.y() + card.height(), 0xFF77C58A);
            }
            graphics.m_280056_(f_96547_, trim(document.nodeTitle(card.node()), card.width() - 12),
                    card.x() + 7, card.y() + 7, selected ? 0xFFFFD46A : 0xFFE8EDF0, false);
            graphics.m_280056_(f_96547_, trim(document.nodeSummary(card.node()), card.width() - 12),
                    card.x() + 7, card.y() + 21, 0xFF8FA0AE, false);
        }
        graphics.m_280618_();
    }

    /**
     * Breadth-first search from the start node sets each node's column; a node reached by two
     * paths keeps the first, shortest depth.
     */
    private Map<String, Integer> graphDepths(List<JsonObject> nodes) {
        Map<String, Integer> depths = new LinkedHashMap<>();
        ArrayDeque<String> queue = new ArrayDeque<>();
        String start = document.startNodeId();
        if (!start.isBlank()) {
            depths.put(start, 0);
            queue.add(start);
        }
        while (!queue.isEmpty()) {
            String id = queue.removeFirst();
            JsonObject node = document.node(id);
            // Targets that name no node keep their depth entry but are not expanded.
            if (node == null) {
                continue;
            }
            int nextDepth = depths.get(id) + 1;
            for (String target : document.outgoing(node)) {
                if (!depths.containsKey(target)) {
                    depths.put(target, nextDepth);
                    queue.add(target);
                }
            }
        }
        // Nodes the search never reached share one column after the deepest; with A to B to C and
        // a lone D, depths are 0, 1, 2 and 3, and without a start node every node lands at 0.
        int disconnectedDepth = depths.values().stream().mapToInt(Integer::intValue).max().orElse(-1) + 1;
        for (JsonObject node : nodes) {
            depths.putIfAbsent(document.nodeId(node), disconnectedDepth);
        }
        return depths;
    }

    /**
     * Draws an elbow: horizontal from the source's right edge to a middle x, vertical to the
     * target's row, horizontal into the target, then a small block as the arrowhead.
     */
    private void drawConnection(GuiGraphics graphics, NodeCard from, NodeCard to) {
        int x1 = from.x() + from.width();
        int y1 = from.y() + from.height() / 2;
        int x2 = to.x();
        int y2 = to.y() + to.height() / 2;
        // The middle is at least 6 pixels right of the source, so a target in an earlier column
        // still gets a visible bend.
        int middle = x1 + Math.max(6, (x2 - x1) / 2);
        int color = 0xBB78B6D4;
        graphics.m_280509_(Math.min(x1, middle), y1, Math.max(x1, middle) + 1, y1 + 1, color);
        graphics.m_280509_(middle, Math.min(y1, y2), middle + 1, Math.max(y1, y2) + 1, color);
        graphics.m_280509_(Math.min(middle, x2), y2, Math.max(middle, x2) + 1, y2 + 1, color);
        graphics.m_280509_(x2 - 3, y2 - 2, x2, y2 + 3, color);
    }

    private void renderStatus(GuiGraphics graphics) {
        // Nothing is drawn once the display time set by showStatus has passed or the message is
        // blank.
        if (status.getString().isBlank() || Util.m_137550_() > statusUntil) {
            return;
        }
        // The box is at most 280 pixels wide and sized to the trimmed text plus 16 pixels of
        // padding.
        int maxWidth = Math.min(280, f_96543_ - 20);
        String text = trim(status.getString(), maxWidth - 16);
        int boxWidth = f_96547_.m_92895_(text) + 16;
        int x = (f_96543_ - boxWidth) / 2;
        int y = panelBottom - 24;
        graphics.m_280509_(x, y, x + boxWidth, y + 18, statusSuccess ? 0xE0163123 : 0xE03A1717);
        graphics.m_280509_(x, y, x + 2, y + 18, statusSuccess ? 0xFF77C58A : 0xFFE07171);
        graphics.m_280056_(f_96547_, text, x + 8, y + 5, 0xFFF2F2F2, false);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Widgets get the click first, so buttons and edit boxes over the graph take priority.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        if (document == null) {
            for (IndexRow row : indexRows) {
                if (inside(mouseX, mouseY, row.x(), row.y(), row.width(), row.height())) {
                    showStatus(true, Component.m_237110_("message.chronicle_engine.editor.loading",
                            row.file().title()));
                    // The document arrives later through openDocument; until then only the loading
                    // status changes.
                    ChronicleEngineNetwork.requestEditorDocument(row.file().path());
                    return true;
                }
            }
            return false;
        }
        // Clicks outside the graph area below its header row fall through as unhandled.
        if (rawMode || !inside(mouseX, mouseY, graphLeft, contentTop + 18, graphRight - graphLeft - 3,
                panelBottom - contentTop - 24)) {
            return false;
        }
        for (NodeCard card : nodeCards) {
            if (inside(mouseX, mouseY, card.x(), card.y(), card.width(), card.height())) {
                if (!linkingFromId.isBlank()) {
                    JsonObject source = document.node(linkingFromId);
                    // Self-links and links that already exist are skipped, but any card click in
                    // link mode still ends link mode.
                    if (source != null && !linkingFromId.equals(card.id())
                            && !document.outgoing(source).contains(card.id())) {
                        document.link(linkingFromId, card.id());
                        showStatus(true, Component.m_237110_(
                                "message.chronicle_engine.editor.linked", card.id()));
                    }
                    linkingFromId = "";
                    rebuildUi();
                    return true;
                }
                selectedNodeId = card.id();
                selectedChild = 0;
                rebuildUi();
                return true;
            }
        }
        // Left or middle press on empty graph space starts a pan; other buttons are not handled.
        if (button == 0 || button == 2) {
            draggingGraph = true;
            dragMouseX = mouseX;
            dragMouseY = mouseY;
            dragStartX = graphPanX;
            dragStartY = graphPanY;
            return true;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingGraph) {
            // Uses the total offset from the press, so the pan follows the pointer exactly.
            graphPanX = dragStartX + (int) (mouseX - dragMouseX);
            graphPanY = dragStartY + (int) (mouseY - dragMouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Any release ends a pan, whichever button started it.
        draggingGraph = false;
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (document == null) {
            // One row per wheel notch; scrolling down past the end is clamped on the next render.
            indexScroll = Math.max(0, indexScroll - (int) Math.signum(delta));
            return true;
        }
        if (!rawMode && mouseX < graphRight) {
            // The static Screen check chooses the axis; each unit of delta moves the graph 20
            // pixels.
            if (Screen.m_96638_()) {
                graphPanX += (int) (delta * 20D);
            } else {
                graphPanY += (int) (delta * 20D);
            }
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public void m_7379_() {
        // With unsaved changes the first press only warns and opens a 3 second window; a second
        // press inside it closes, for example at t + 2000 after a press at t.
        if (document != null && document.dirty() && Util.m_137550_() > closeConfirmUntil) {
            closeConfirmUntil = Util.m_137550_() + 3000L;
            showStatus(false, Component.m_237115_("message.chronicle_engine.editor.unsaved_close"));
            return;
        }
        super.m_7379_();
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    private void selectInspectorTab(int tab) {
        this.inspectorTab = tab;
        this.selectedChild = 0;
        rebuildUi();
    }

    private void createDocument() {
        // Tries index 1, 2, 3 and so on until the path is not in the listing; with paths for 1 and
        // 2 taken it uses 3.
        int indexValue = 1;
        while (true) {
            ChronicleEngineEditorDocument candidate = ChronicleEngineEditorDocument.create(selectedKind, indexValue++);
            String path = candidate.path();
            if (index.files().stream().noneMatch(file -> file.path().equals(path))) {
                // The new document exists only on the client until saved.
                this.document = candidate;
                this.selectedNodeId = document.startNodeId();
                this.linkingFromId = "";
                this.inspectorTab = 0;
                this.selectedChild = 0;
                this.rawMode = false;
                this.deleteConfirmUntil = 0L;
                this.closeConfirmUntil = 0L;
                rebuildUi();
                showStatus(true, Component.m_237115_("message.chronicle_engine.editor.created"));
                return;
            }
        }
    }

    private void backToIndex() {
        // Shares the close window, so a recent close warning also lets back go straight to the
        // index.
        if (document != null && document.dirty() && Util.m_137550_() > closeConfirmUntil) {
            closeConfirmUntil = Util.m_137550_() + 3000L;
            showStatus(false, Component.m_237115_("message.chronicle_engine.editor.unsaved_back"));
            return;
        }
        this.document = null;
        this.rawMode = false;
        rebuildUi();
    }

    private void toggleRawMode() {
        if (rawMode) {
            try {
                // Leaving raw mode parses the text; on failure the screen stays in raw mode with
                // the text intact.
                ChronicleEngineEditorDocument parsed = ChronicleEngineEditorDocument.parse(
                        document.path(), rawEditor.m_239249_());
                // The parsed document is marked dirty even when the text was not changed.
                parsed.markDirty();
                this.document = parsed;
                this.selectedKind = document.kind();
                this.selectedNodeId = document.startNodeId();
                this.rawMode = false;
                rebuildUi();
            } catch (Exception exception) {
                showStatus(false, Component.m_237110_("message.chronicle_engine.editor.json_invalid",
                        exception.getMessage()));
            }
        } else {
            this.rawMode = true;
            rebuildUi();
        }
    }

    private void saveDocument() {
        try {
            // In raw mode the text is parsed first, so invalid JSON is reported and nothing is
            // sent.
            if (rawMode && rawEditor != null) {
                ChronicleEngineEditorDocument parsed = ChronicleEngineEditorDocument.parse(
                        document.path(), rawEditor.m_239249_());
                parsed.markDirty();
                this.document = parsed;
            }
            this.savePending = true;
            // The pending flag is set before sending so the status reply can find it.
            ChronicleEngineNetwork.saveEditorDocument(document.path(), document.serialize());
            showStatus(true, Component.m_237115_("message.chronicle_engine.editor.saving"));
        } catch (Exception exception) {
            showStatus(false, Component.m_237110_("message.chronicle_engine.editor.json_invalid",
                    exception.getMessage()));
        }
    }

    private void deleteDocument() {
        // Needs two presses within 4 seconds; the first only warns.
        if (Util.m_137550_() > deleteConfirmUntil) {
            deleteConfirmUntil = Util.m_137550_() + 4000L;
            showStatus(false, Component.m_237115_("message.chronicle_engine.editor.delete_confirm"));
            return;
        }
        // The view returns to the index at once without waiting for the server reply, and the
        // local listing is not changed here.
        ChronicleEngineNetwork.deleteEditorDocument(document.path());
        this.document = null;
        this.rawMode = false;
        rebuildUi();
    }

    private JsonObject selectedNode() {
        return document == null ? null : document.node(selectedNodeId);
    }

    private String firstOtherNode() {
        if (document == null) {
            return "";
        }
        // Returns an empty id when the selected node is the only one.
        return document.nodes().stream().map(document::nodeId)
                .filter(id -> !id.equals(selectedNodeId)).findFirst().orElse("");
    }

    private void showStatus(boolean success, Component message) {
        this.statusSuccess = success;
        this.status = message;
        // Each message stays up for 4.5 seconds and replaces any earlier one.
        this.statusUntil = Util.m_137550_() + 4500L;
    }

    private JsonObject firstItem(JsonArray values, String fallbackItem) {
        // An empty array gets a default item entry of count 1 appended so the form has an object
        // to edit.
        if (values.isEmpty() || !values.get(0).isJsonObject()) {
            JsonObject value = new JsonObject();
            value.addProperty("type", "item");
            value.addProperty("itemId", fallbackItem);
            value.addProperty("count", 1);
            values.add(value);
        }
        return values.get(0).getAsJsonObject();
    }

    private static <T> T next(List<T> values, T current, int direction) {
        if (values.isEmpty()) {
            return current;
        }
        int index = values.indexOf(current);
        if (index < 0) {
            index = 0;
        }
        // floorMod keeps the step inside the list; from the last entry, +1 returns the first.
        return values.get(Math.floorMod(index + direction, values.size()));
    }

    private String trim(String text, int maxWidth) {
        if (f_96547_.m_92895_(text) <= maxWidth) {
            return text;
        }
        String value = text;
        // Characters are dropped from the end until the text plus "..." fits, which can leave only
        // "...".
        while (!value.isEmpty() && f_96547_.m_92895_(value + "...") > maxWidth) {
            value = value.substring(0, value.length() - 1);
        }
        return value + "...";
    }

    private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        // The right and bottom edges are outside, so adjacent rectangles never both match.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /**
     * Draws four 1 pixel bars along the inside edges of the rectangle.
     */
    private static void outline(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        graphics.m_280509_(x, y, x + width, y + 1, color);
        graphics.m_280509_(x, y + height - 1, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 1, y + height, color);
        graphics.m_280509_(x + width - 1, y, x + width, y + height, color);
    }

    /**
     * Drops the namespace before the first colon and turns underscores into spaces, so
     * "chronicle_engine:quest_completed" shows as "quest completed".
     */
    private static String friendlyId(String value) {
        int separator = value.indexOf(':');
        String path = separator >= 0 ? value.substring(separator + 1) : value;
        return path.replace('_', ' ');
    }

    /**
     * Text drawn at a fixed position each frame, collected during the build.
     */
    private record Label(Component text, int x, int y, int color) { }
    /**
     * A drawn file row with its bounds for click tests.
     */
    private record IndexRow(ChronicleEngineNetwork.EditorFileLine file, int x, int y, int width, int height) { }
    /**
     * A drawn graph node with its bounds and JSON object for click tests and edge drawing.
     */
    private record NodeCard(String id, int x, int y, int width, int height, JsonObject node) { }
}

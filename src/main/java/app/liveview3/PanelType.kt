package app.liveview3

/**
 * The panels the live view screens open in their function area (showPanel, showBottomPanel); each
 * screen picks the panel's title and content by its type, and the tutorials by the same objects.
 */
sealed class PanelType

object TalkPanel : PanelType()
object SpotlightPanel : PanelType()
object SirenPanel : PanelType()
object ResolutionPanel : PanelType()
object PresetPanel : PanelType()
object PanoramaPanel : PanelType()
object PanoramaPresetPanel : PanelType()
object LandPanoramaPanel : PanelType()
object CheckAroundPanel : PanelType()
object OptionPanel : PanelType()

// The panels DeviceActionHandler opens, under the names it uses.
object PanelState {
    val CameraModeTab: PanelType = PanoramaPanel
    val CameraModeTabLandscape: PanelType = LandPanoramaPanel
    val CheckAround: PanelType = CheckAroundPanel
    val ConnectFailState: PanelType = OptionPanel
}

// The gen 1 screen's handlers open and explain its panels under these names.
val PrimaryOverlay: PanelType = TalkPanel
val SecondaryOverlay: PanelType = SpotlightPanel
val TertiaryOverlay: PanelType = SirenPanel
val ProfilePanel: PanelType = ResolutionPanel
val TopPanel: PanelType = PresetPanel
val PortraitPanel: PanelType = PanoramaPanel
val LandscapePanel: PanelType = PanoramaPresetPanel

// The gen 2 screen's tutorials are shown for these panels under these names.
val CameraModeTab: PanelType = PanoramaPanel
val CameraMode: PanelType = CheckAroundPanel
val CameraSortName: PanelType = PresetPanel

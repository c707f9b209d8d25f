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

/*
 * Maps device setting kinds to numeric codes and codes back to kinds. The codes are not
 * contiguous: 0x30 and 0x102, for example, belong to no constant, and the list jumps from 0x43 to
 * 0x100.
 */
package app.device2;

/**
 * Enumeration of device setting types
 */
public enum SettingType {
	setting_plug(0x10),
	setting_switch(0x11),
	setting_light(0x12),
	setting_alarm(0x13),
	setting_music(0x14),
	setting_snapshot(0x15),
	setting_recording(0x16),
	setting_go_preset(0x17),
	setting_ptz_preset(0x18),
	setting_ptz_range(0x19),
	setting_ptz(0x1A),
	setting_motion_mask(0x1B),
	setting_sound_level(0x1C),
	setting_night_vision(0x1D),
	setting_mic(0x1E),
	setting_speaker(0x1F),
	setting_sdcard(0x20),
	setting_pair(0x21),
	setting_unpair(0x22),
	setting_op_state(0x23),
	setting_temp_setpoint(0x24),
	setting_child_safety_lock(0x25),
	setting_osd_orientation(0x26),
	setting_video_profile(0x27),
	setting_video_color(0x28),
	setting_status_light(0x29),
	setting_video_rotation(0x2A),
	setting_video_anti_flick(0x2B),
	setting_module_state(0x2C),
	setting_hard_disk_drive(0x2D),
	setting_sensor(0x2E),
	setting_va_module(0x2F),
	setting_motion_tracking_mode(0x31),
	setting_panorama_view(0x32),
	setting_auto_home(0x33),
	setting_motion_zone(0x34),
	setting_virtual_border(0x35),
	setting_electric_fence(0x36),
	setting_iva_mode(0x37),
	setting_spotlight(0x38),
	setting_color_night_vision(0x39),
	setting_stop_activity(0x3A),
	setting_power_consumption_threshold(0x3B),
	setting_peripheral_switch(0x3C),
	setting_default_video_profile(0x3D),
	setting_iva_mode_v2(0x3E),
	setting_check_around(0x3F),
	setting_service_switch(0x40),
	setting_skeleton_detection(0x41),
	setting_healthcare_threshold(0x42),
	setting_privacy_zone(0x43),
	setting_reboot(0x100),
	setting_wifi_full(0x101),
	setting_firmware_info(0x103),
	setting_timezone(0x110),
	setting_firmware_time(0x111),
	setting_firmware_remind(0x112),
	setting_auto_upgrade_fw(0x113),
	setting_apclient_wifi(0x120),
	setting_wifi(0x122),
	setting_ip_stack(0x123),
	setting_lte_module_info(0x124),
	setting_lte_info(0x125),
	setting_lte_apn(0x126),
	setting_privacy_mode(0x201),
	setting_sdcard_format(0x202),
	setting_hdd_format(0x208),
	setting_hdd_volume(0x209),
	setting_stream_quality(0x210),
	setting_continue_recording(0x211),
	setting_push_notification(0x300),
	/**
	 * Fallback that fromValue returns for any code no other constant has.
	 */
	setting_undefined(0x3E7);

	/**
	 * The numeric code; getValue returns it and fromValue matches against it.
	 */
	public final int code;

	SettingType(int c) {
		this.code = c;
	}

	/** The code under the name the setting readers take it by. */
	public int getValue() {
		return code;
	}

	/**
	 * Scans every constant in declaration order (values() copies the array on each call) and
	 * returns the first whose code matches; an unknown code such as 0x30 returns
	 * setting_undefined, as does 0x3E7 itself.
	 */
	public static SettingType fromValue(int v) {
		for (SettingType t : SettingType.values()) {
			if (t.code == v) {
				return t;
			}
		}
		return setting_undefined;
	}
}

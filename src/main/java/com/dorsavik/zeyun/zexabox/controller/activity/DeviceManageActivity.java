package com.dorsavik.zeyun.zexabox.controller.activity;

/**
 * Device management: the bound devices, bound and unbound as on the device binding screen (which
 * the side menu's device entry opens too).
 */
public class DeviceManageActivity extends BindDeviceActivity {
}

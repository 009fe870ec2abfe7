package com.obvanex.appcloud.app_imusicapp7270;

import com.obvanex.appcloud.activity.AppcloudActivity;

/**
 * The launcher window.
 */
public class AppMain extends AppcloudActivity {
}

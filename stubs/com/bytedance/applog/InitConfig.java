// Stand-in for the ByteDance analytics (applog) SDK (not served by any registry): the tracker's start settings;
// the app only names the type (AnalyticsApi.initialize/getInitConfig).
package com.bytedance.applog;

public class InitConfig {
}

// Stand-in for the Toutiao account open SDK (com.bytedance.sdk.account), which no registry serves; the app's tree holds its TTOpenApiFactory/TTOpenApiImpl.
// The SDK's in-app web sign-in page; the stand-in BDOpenApi answers without showing it.
package com.bytedance.sdk.account.open.tt.impl;

import android.app.Activity;

public class TTWebAuthorizeActivity extends Activity {
}

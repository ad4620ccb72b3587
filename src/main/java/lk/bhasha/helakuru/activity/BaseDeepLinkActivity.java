/*
 * Retargets its launching intent, with its data and extras, to DashboardActivity and starts it,
 * then finishes so this screen leaves nothing on the back stack.
 */
package lk.bhasha.helakuru.activity;

import android.content.Intent;
import android.os.Bundle;

public class BaseDeepLinkActivity extends HelakuruBaseActivity {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent= getIntent();
    intent.setClass(this, DashboardActivity.class);
    startActivity(intent);
    finish();
  }
}

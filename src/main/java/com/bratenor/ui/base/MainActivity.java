package com.bratenor.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.bratenor.engine.Engine;
import com.bratenor.infra.SingleWeFiApp;
import com.bratenor.ui.base.dialog.WeFiAboutDialog;
import com.bratenor.ui.findwifi.WeFiFindWifiMapFragment;
import com.wefiuilibs.R;

/**
 * The launcher: the find-Wi-Fi map. Until the EULA is approved it sends the user to the consent
 * screen; once the EULA is approved, there or before, it starts the engine and shows the map.
 */
public class MainActivity extends AppCompatActivity {
    private static final int REQUEST_EULA = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SingleWeFiApp.isEulaAlreadyApproved(this)) {
            Intent eula = new Intent(this, WeFiEulaActivity.class);
            eula.putExtra(WeFiEulaActivity.ACCEPT_REQUIRED_EXTRA_KEY, true);
            startActivityForResult(eula, REQUEST_EULA);
        } else if (savedInstanceState == null) {
            SingleWeFiApp.startEngineService(false, getApplicationContext(), null);
            showMap();
        }
    }

    private void showMap() {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new WeFiFindWifiMapFragment()).commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_EULA)
            return;
        if (resultCode == RESULT_OK) {
            SingleWeFiApp.startEngineService(false, getApplicationContext(), null);
            showMap();
        } else {
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.aboutMenuStr);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Engine.EngineContext engine = Engine.EngineContext.getEngineContext();
        new WeFiAboutDialog(this, engine == null ? null : engine.engineState().getExtendedState(), getPackageName()).show();
        return true;
    }
}

/*
 * Shows the lock reset screen, fetches the PeerStatusManager instance and schedules a
 * LockResetRunnable on the main thread 5000 ms later, then logs the name and address of every
 * bonded Bluetooth device. The delayed post comes before the device listing, so the listing runs
 * at once while the runnable waits.
 */
package com.kt.watchcfmanager;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.kt.watchcfmanager.core.Logger;
import com.kt.watchcfmanager.storage.PeerStatusManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class LockAppResetActivity extends Activity {

    PeerStatusManager pinStore;
    /**
     * Created during construction on the main thread, so it is bound to the main looper and the
     * delayed runnable runs there.
     */
    private Handler handler = new Handler();

    /**
     * Collects the names of the default adapter's bonded devices into a raw list and logs each
     * address and name on the way. An empty bonded set yields an empty list.
     */
    private List listPairedDevices() {
        List pairedDevicesList = new ArrayList();
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

        Logger.log("ssb10300", "LockAppResetActivity == pairedDevices.size() : " + pairedDevices.size() + " ==");

        for(BluetoothDevice device : pairedDevices){
            Logger.log("ssb10300", "LockAppResetActivity == BT Addr : " + device.getAddress() + " ==");
            Logger.log("ssb10300", "LockAppResetActivity == BT Name : " + device.getName() + " ==");
            pairedDevicesList.add(device.getName());
        }
        return pairedDevicesList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 디버그 모드에서는 화면을 켜진 상태로 유지합니다.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // 앱잠금 초기화 화면을 display 합니다.
        setContentView(R.layout.lockappreset_layout);

        // pin 저장소 설정
        pinStore = PeerStatusManager.getInstance(this);

        // 5초 후 실행
        handler.postDelayed(new LockResetRunnable(this), 5000);

        this.listPairedDevices();

    }
}

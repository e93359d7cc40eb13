/*
 * Connects to a BLE peripheral over GATT, picks a writable characteristic from one of three known
 * services, sends byte arrays to it in chunks, and collects incoming notification or indication
 * payloads for a caller to read back. connect starts the GATT connection and polls until the
 * callback has found a write characteristic. The callback chain runs from connection to service
 * discovery to enabling updates through descriptor writes. writeData clears the received list
 * before sending, so a caller writes a request and then calls readAllData, which waits for the
 * incoming stream to go quiet and joins the chunks. The caller's thread and the callback share
 * state through public fields such as gatt, connected, writeCharacteristic and receivedChunks.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

public class BleClient {
    public Context context;
    public final String tag = "BLE SDK";
    public boolean connected = false;
    /**
     * Filled by onCharacteristicChanged in arrival order, one element per update value; emptied at
     * the start of every writeData.
     */
    public ArrayList<byte[]> receivedChunks = new ArrayList<byte[]>();
    public BluetoothGatt gatt = null;
    /**
     * Null until onServicesDiscovered picks one, and reset to null on disconnect; connect treats a
     * non-null value as success.
     */
    public BluetoothGattCharacteristic writeCharacteristic = null;
    public BluetoothGattCharacteristic notifyCharacteristic = null;
    /**
     * Compared against the upper-cased string of each discovered service UUID, so entries must
     * stay upper case to match.
     */
    public final String[] serviceUuids = {"0000FFF0-0000-1000-8000-00805F9B34FB",
            "3A1BC6E0-FB06-11E1-B9C2-0002A5D5C51B",
            "0000A002-0000-1000-8000-00805F9B34FB",
    };

    /**
     * enableNotification writes to this descriptor to switch indications or notifications on.
     */
    public final UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public BleClient(Context context) {
        this.context = context;
    }

    /**
     * Sleeps 300 ms per poll and stops once two polls in a row see the same count, e.g. counts 0,
     * 3, 5, 5 end the wait after about 1.2 s. If nothing ever arrives, the first poll sees 0 == 0
     * and an empty array comes back after 300 ms. The list is not cleared here, so a second call
     * returns the same bytes plus any newer ones.
     */
    public byte[] readAllData() {
        int oldSize;
        int newSize;
        boolean wait = true;
        int dataSize = 0;
        newSize = 0;
        // wait until no new chunks arrive between two polls
        while (wait) {
            try {
                Thread.sleep(300);
                oldSize = newSize;
                newSize = receivedChunks.size();
                if (oldSize == newSize) {
                    wait = false;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
        // Holding the same lock that onCharacteristicChanged uses keeps chunks from being added
        // between the sizing pass and the copy pass, which would overflow the array.
        synchronized (receivedChunks) {
            for (byte[] arr : receivedChunks) {
                dataSize += arr.length;
            }
            byte[] combinedByteArray = new byte[dataSize];
            int currentIndex = 0;

            for (byte[] arr : receivedChunks) {
                System.arraycopy(arr, 0, combinedByteArray, currentIndex, arr.length);
                currentIndex += arr.length;
            }
            return combinedByteArray;
        }
    }

    /**
     * Splits data into chunkSize pieces, e.g. with chunkSize 20 and 45 bytes: chunkNum 2, chunkRem
     * 5, so i=0 sends bytes 0-19, i=1 sends 20-39 and i=2 sends 40-44. With 40 bytes the remainder
     * is 0 and i=2 is skipped. Sending stops at the first chunk whose write reports false; earlier
     * chunks are already sent.
     */
    public boolean writeData(byte[] data, int delay) {
        // Clearing first means a later readAllData sees only data that arrived after this write
        // began.
        receivedChunks.clear();
        if (data.length > this.chunkSize) {
            byte[] chunkedData;
            int chunkNum = data.length / this.chunkSize;
            int chunkRem = data.length % this.chunkSize;
            for (int i = 0; i <= chunkNum; i++) {
                if (i == chunkNum) {//last chunk
                    if (i == chunkNum && chunkRem != 0) {//send remaining data if there's remainder
                        chunkedData = new byte[chunkRem];
                        int index = 0;
                        for (int j = this.chunkSize * i; j < this.chunkSize * i + chunkRem; j++) {
                            chunkedData[index] = data[j];
                            index++;
                        }
                    } else {
                        continue;
                    }
                } else {//normal send
                    chunkedData = new byte[this.chunkSize];
                    int index = 0;
                    for (int j = this.chunkSize * i; j < this.chunkSize * i + this.chunkSize; j++) {
                        chunkedData[index] = data[j];
                        index++;
                    }
                }
                if (!writeChunk(chunkedData, delay)) {
                    return false;
                }

            }
            return true;
        } else {
            return writeChunk(data, delay);
        }
    }

    /**
     * Default payload size per write; mtu 0 makes enableNotification skip the MTU, PHY and
     * priority requests.
     */
    public int chunkSize = 20;
    public int mtu = 0;

    /**
     * delay picks the strategy: 0 waits for the GATT busy flag to clear and writes once, a
     * negative value retries every 1 ms until the write is accepted, and a positive value retries
     * with delay ms of sleep after each attempt. false comes back only when an exception is
     * thrown, such as a null writeCharacteristic before discovery or an interrupted sleep.
     */
    public final boolean writeChunk(byte[] data, int delay) {
        try {
            writeCharacteristic.setValue(data);
            boolean res = true;
            if (delay == 0) {
                // If the busy field cannot be read, isDeviceBusy gives false and this loop ends at
                // once.
                while (isDeviceBusy()) {
                    Thread.sleep(1);
                }
                res = gatt.writeCharacteristic(writeCharacteristic);
                if (!res) {
                    Log.d("BLE SDK Write TEST", "Write Fail. " + "Delay " + Integer.toString(delay));

                }

            } else if (delay < 0) {
                do {
                    res = gatt.writeCharacteristic(writeCharacteristic);
                    Thread.sleep(1);
                    if (!res) {
                        Log.d("BLE SDK Write TEST", "Write " + String.valueOf(res) + ". " + "Delay " + Integer.toString(delay));
                    }
                } while (!res);
                Log.d("BLE SDK Write TEST", "Write " + String.valueOf(res));
            } else {
                do {
                    res = gatt.writeCharacteristic(writeCharacteristic);
                    Log.d("BLE SDK Write TEST", "Write " + String.valueOf(res) + ". " + "Delay " + Integer.toString(delay));
                    // The sleep also runs after a successful write, so consecutive chunks are
                    // spaced at least delay ms apart.
                    Thread.sleep(delay);
                    if (!res) {
                        Log.d("BLE SDK Write TEST", "Write " + String.valueOf(res) + ". " + "Delay " + Integer.toString(delay));
                    }
                } while (!res);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            super.onConnectionStateChange(gatt, status, newState);
            // Connecting starts service discovery, which continues in onServicesDiscovered.
            // Disconnecting closes the client and nulls gatt, which makes connect's poll return
            // false.
            switch (newState) {
                case BluetoothProfile.STATE_CONNECTED:
                    gatt.discoverServices();
                    break;
                case BluetoothProfile.STATE_DISCONNECTED:
                    BleClient.this.gatt.close();
                    connected = false;
                    BleClient.this.gatt = null;
                    writeCharacteristic = null;
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Every service is checked against every known UUID; a later match overwrites a
                // writeCharacteristic chosen from an earlier one.
                for (BluetoothGattService service : gatt.getServices()) {
                    for (String serviceUuid : serviceUuids) {
                        if (service.getUuid().toString().toUpperCase().equals(serviceUuid)) {
                            serviceUuid.equals("0000A002-0000-1000-8000-00805F9B34FB");
                            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                                // In the third service a writable characteristic is kept only with
                                // instance id 54, and the last indicate-capable characteristic
                                // becomes notifyCharacteristic. In the other services the first
                                // writable characteristic is taken and the characteristic loop
                                // ends.
                                if (serviceUuid.equals("0000A002-0000-1000-8000-00805F9B34FB")) {
                                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                                            || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0
                                    ) {
                                        if (characteristic.getInstanceId() == 54) {
                                            writeCharacteristic = characteristic;
                                        }
                                    }
                                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) > 0) {
                                        notifyCharacteristic = characteristic;
                                    }
                                } else {
                                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0
                                            || (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                                        writeCharacteristic = characteristic;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // connected is true only if enabling succeeds on the write characteristic: it has
                // indicate or notify and the descriptor write is accepted, or it has neither and
                // mtu is non-zero.
                connected = enableNotification(writeCharacteristic);

                // notifyCharacteristic is enabled here only when the write characteristic's enable
                // failed or it has neither indicate nor notify. Otherwise onDescriptorWrite
                // enables it after the first descriptor write completes, so the two descriptor
                // writes do not overlap.
                if (notifyCharacteristic != null && !(connected && (writeCharacteristic.getProperties()
                        & (BluetoothGattCharacteristic.PROPERTY_INDICATE | BluetoothGattCharacteristic.PROPERTY_NOTIFY)) != 0)) {
                    enableNotification(notifyCharacteristic);
                }
            }

        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            super.onMtuChanged(gatt, mtu, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                int requestedMtu = BleClient.this.mtu;
            }
        }


        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            byte[] combinedByteArray = characteristic.getValue();
            // Same lock as readAllData, so a chunk is never added while that method sizes or
            // copies the list.
            synchronized (receivedChunks) {
                receivedChunks.add(combinedByteArray);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorWrite(gatt, descriptor, status);
            // Continues the chain from onServicesDiscovered: once the write characteristic's
            // descriptor write finishes, the separate notify characteristic is enabled. The
            // inequality check avoids enabling the same characteristic twice.
            if (notifyCharacteristic != null && notifyCharacteristic != writeCharacteristic
                    && descriptor.getCharacteristic() == writeCharacteristic) {
                enableNotification(notifyCharacteristic);
            }
        }
    };

    /**
     * Polls up to 51 times at 200 ms, about 10.2 s, and returns false early once the disconnect
     * callback has nulled gatt. autoConnect is false, so a direct connection is attempted.
     */
    public boolean connect(String address) {
        BluetoothManager mBluetoothManager = (BluetoothManager) this.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter bluetoothAdapter = mBluetoothManager.getAdapter();
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);

        this.gatt = device.connectGatt(this.context.getApplicationContext(), false, gattCallback);
        try {
            for (int i = 0; i <= 50; i++) {
                // A write characteristic is found only over a live link. connected alone would
                // also need updates enabled on it, which a write-only characteristic never has.
                if (connected || writeCharacteristic != null) {
                    return true;
                }
                if (this.gatt == null) {
                    return false;
                }
                Thread.sleep(200);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return connected || writeCharacteristic != null;
        }
        return false;
    }

    /**
     * Only requests disconnection; cleanup of gatt and the connection state happens in the
     * callback on STATE_DISCONNECTED. Always returns true.
     */
    public boolean disconnect() {
        Log.d("BLE SDK", "DisconnectBLE");
        if (this.gatt != null) {
            this.gatt.disconnect();
        }
        return true;
    }

    /**
     * Indication is preferred when a characteristic supports both indication and notification. A
     * true result from writeDescriptor only means the write was started; completion arrives in
     * onDescriptorWrite.
     */
    public final boolean enableNotification(BluetoothGattCharacteristic gattCharacteristic) {
        if (this.gatt == null || gattCharacteristic == null) return false;
        if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0) {
            this.gatt.setCharacteristicNotification(gattCharacteristic, true);
            // Indication and notification both look up the standard Client
            // Characteristic Configuration descriptor by UUID.
            BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(this.descriptorUuid);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            return this.gatt.writeDescriptor(descriptor);

        } else if ((gattCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
            this.gatt.setCharacteristicNotification(gattCharacteristic, true);
            BluetoothGattDescriptor descriptor = gattCharacteristic.getDescriptor(this.descriptorUuid);
            if (descriptor == null) {
                return false;
            }

            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            return this.gatt.writeDescriptor(descriptor);
        } else {
            int currentAPIVerison = Build.VERSION.SDK_INT;
            // For a characteristic without indicate or notify, a non-zero mtu triggers an MTU
            // request, a 2M PHY preference on API 26 and up, and high connection priority, with
            // 100 ms sleeps between them. The negotiated MTU reaches onMtuChanged; chunkSize stays
            // as set.
            if (this.mtu != 0) {
                try {
                    Thread.sleep(100);
                    this.gatt.requestMtu(this.mtu);// it will callback to get the mtu
                    Thread.sleep(100);
                    if (currentAPIVerison >= Build.VERSION_CODES.O) {
                        this.gatt.setPreferredPhy(BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_LE_2M_MASK, BluetoothDevice.PHY_OPTION_NO_PREFERRED);
                    }
                    Thread.sleep(100);
                    this.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                    return true;
                } catch (Exception exc) {
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Reads a field internal to the platform's BluetoothGatt by reflection; if the field is
     * missing or cannot be accessed, the stack trace is printed and false is returned.
     */
    public final boolean isDeviceBusy() {
        try {
            return (Boolean) getPrivateField(this.gatt, "mDeviceBusy");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * getDeclaredField searches only the object's own runtime class, not its superclasses, so a
     * field declared in a parent class throws NoSuchFieldException.
     */
    public final Object getPrivateField(Object object, String propertyName) throws NoSuchFieldException,
            IllegalAccessException {

        Class clazz = object.getClass();
        Field privateField = clazz.getDeclaredField(propertyName);

        privateField.setAccessible(true);
        return privateField.get(object);
    }

}

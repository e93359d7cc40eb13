package com.brivenor;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.StrictMode;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;
import java.util.zip.Deflater;

import app.ble.BleClient;

public class Brivenor {

	public static final UUID sppUuid = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");  // Standard SerialPortService ID
	public static Context context;
	public static BluetoothAdapter bluetoothAdapter = null;
	public static BluetoothSocket bluetoothSocket = null;
	public static BluetoothSocket insecureSocket = null;
	public static boolean insecureBluetooth = false;
	public static Socket wifiSocket = null;
	public static SocketAddress socketAddress = null;
	public static boolean streamMode = false;
	public static boolean usbMode = false;
	public static boolean bleMode = false;
	public static InetAddress  inetAddress    = null;
	public static int port = 9100;
	public static ArrayList<Byte> byteList = null;
	public static OutputStream outputStream;
	public static InputStream inputStream;
	public static String setupCommand;
	public static PendingIntent permissionIntent;
	public static boolean debugLog = false;
	public static boolean verboseLog = false;
    public static BleClient bleConnection = null;
	public static UsbManager usbManager = null;
	public static UsbDevice usbDevice = null;
	public static UsbInterface usbInterface = null;
	public static UsbDeviceConnection usbConnection = null;
	public static UsbEndpoint inEndpoint = null;
	public static UsbEndpoint outEndpoint = null;
	public static float[][] ditherMatrix6x6 = {{115.0F, 144.0F, 129.0F, 107.0F, 79.0F, 93.0F},
			{159.0F, 239.0F, 222.0F, 66.0F, 8.0F, 18.0F}, {175.0F, 190.0F, 206.0F, 53.0F, 41.0F, 29.0F},
			{100.0F, 73.0F, 86.0F, 122.0F, 152.0F, 137.0F}, {59.0F, 3.0F, 13.0F, 167.0F, 247.0F, 230.0F},
			{47.0F, 35.0F, 23.0F, 183.0F, 198.0F, 214.0F}};
	public static float[][] ditherMatrix8x8 = {{3.0F, 231.0F, 44.0F, 212.0F, 5.0F, 216.0F, 34.0F, 198.0F},
			{113.0F, 51.0F, 175.0F, 105.0F, 118.0F, 55.0F, 161.0F, 93.0F},
			{25.0F, 184.0F, 13.0F, 250.0F, 28.0F, 188.0F, 16.0F, 236.0F},
			{148.0F, 81.0F, 130.0F, 66.0F, 152.0F, 85.0F, 135.0F, 70.0F},
			{8.0F, 221.0F, 37.0F, 202.0F, 1.0F, 226.0F, 41.0F, 207.0F},
			{122.0F, 58.0F, 166.0F, 97.0F, 109.0F, 48.0F, 170.0F, 101.0F},
			{31.0F, 193.0F, 19.0F, 240.0F, 22.0F, 179.0F, 10.0F, 245.0F},
			{157.0F, 89.0F, 139.0F, 73.0F, 143.0F, 77.0F, 126.0F, 62.0F}};

	public static int maxChunkSize = 16384; /// Max BULK Transfer size is 16K

	/*****************************************************************************
	 * <p>
	 * Convert a bitmap into an image command ("Q", or "QA" when compressed)
	 * </p>
	 *****************************************************************************/
	public static byte[] buildImageCommand(int posX, int posY, Bitmap bitmap, boolean compress) {
		int height = bitmap.getHeight();
		int width = bitmap.getWidth();
		int[] pixels = new int[height * width];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		// Indexed [col][row], not [row][col]. Each cell gathers shares from already visited
		// neighbours before its own pixel is read.
		int[][] error = new int[width][height];
		// Serpentine error diffusion down to black and white pixels
		for (int row = 0; row < height; row++) {
			if ((row & 1) == 0) { // left to right
				for (int col = 0; col < width; col++) {
					int index = row * width + col;
					// Error is kept as accumulated darkness (255 minus gray), so a pixel turns
					// black once its own darkness plus the share pushed onto it reaches 255; the
					// remainder stays in error and is diffused.
					error[col][row] += 255 - grayLevel(pixels[index]);
					if (error[col][row] >= 255) {
						error[col][row] -= 255;
						// The pixel is overwritten in place, so the packing loop below sees only
						// pure black or pure white. Every pixel is visited once, and grayLevel
						// always reads a pixel before it is overwritten.
						pixels[index] = 0xFF000000;
					} else {
						pixels[index] = 0xFFFFFFFF;
					}
					// Floyd-Steinberg weights 7, 5, 3 and 1 out of 16. Integer division drops the
					// remainder: an error of 100 gives part 6, so 96 is spread and 4 is lost.
					int part = error[col][row] / 16;
					if (col < width - 1) {
						error[col + 1][row] += part * 7;
					}
					if (row < height - 1) {
						error[col][row + 1] += part * 5;
						if (col > 0) {
							error[col - 1][row + 1] += part * 3;
						}
						if (col < width - 1) {
							error[col + 1][row + 1] += part;
						}
					}
				}
			} else { // right to left
				// Odd rows run right to left, so the horizontal share goes to col - 1 and the
				// diagonal weights are mirrored.
				for (int col = width - 1; col >= 0; col--) {
					int index = row * width + col;
					error[col][row] += 255 - grayLevel(pixels[index]);
					if (error[col][row] >= 255) {
						error[col][row] -= 255;
						pixels[index] = 0xFF000000;
					} else {
						pixels[index] = 0xFFFFFFFF;
					}
					int part = error[col][row] / 16;
					if (col > 0) {
						error[col - 1][row] += part * 7;
					}
					if (row < height - 1) {
						error[col][row + 1] += part * 5;
						if (col < width - 1) {
							error[col + 1][row + 1] += part * 3;
						}
						if (col > 0) {
							error[col - 1][row + 1] += part;
						}
					}
				}
			}
		}
		// Rounds up to whole bytes: a width of 100 gives 12 full bytes plus 4 bits, so 13 bytes
		// per row. Padding bits past the width stay 0.
		int bytesPerRow = width / 8;
		if (width % 8 != 0) {
			bytesPerRow++;
		}
		// For example, "Q10,20,13,50\n" for an image at 10,20 with 13 bytes per row and 50 rows.
		// The compressed form uses "QA" with the same fields, and those fields describe the data
		// before deflating.
		byte[] header = (compress ? "QA" + posX + "," + posY + "," + bytesPerRow + "," + height + "\n"
				: "Q" + posX + "," + posY + "," + bytesPerRow + "," + height + "\n").getBytes();
		ArrayList<Byte> imageBytes = new ArrayList<Byte>();
		for (int row = 0; row < height; row++) {
			for (int column = 0; column < bytesPerRow; column++) {
				byte packed = 0;
				// The most significant bit is the leftmost pixel. A set bit means a black pixel.
				for (int bit = 0; bit < 8; bit++) {
					packed <<= 1;
					int col = column * 8 + bit;
					if (col < width && brightness(pixels[row * width + col]) < 127) {
						packed |= 1;
					}
				}
				imageBytes.add(packed);
			}
		}
		int size = imageBytes.size();
		byte[] imageData = new byte[size];
		for (int i = 0; i < imageBytes.size(); i++) {
			imageData[i] = imageBytes.get(i);
		}
		ByteBuffer buffer;
		if (compress) {
			byte[] compressed = compress(imageData);
			buffer = ByteBuffer.allocate(header.length + compressed.length);
			buffer.put(header);
			buffer.put(compressed);
		} else {
			buffer = ByteBuffer.allocate(header.length + size);
			buffer.put(header);
			buffer.put(imageData);
		}
		if (verboseLog) Log.d("Brivenor JAR putImage", Integer.toString(size));
		return buffer.array();
	}

	/*****************************************************************************
	 * <p>
	 * Send a bitmap to the printer
	 * </p>
	 *****************************************************************************/
	public static boolean putImage(int posX, int posY, Bitmap bitmap, boolean compress) {
		// Returns false when no connection mode is active or the write fails.
		return sendBytes(buildImageCommand(posX, posY, bitmap, compress));
	}

	/*****************************************************************************
	 * <p>
	 * Gray level of a pixel; a pixel of value 0 counts as white
	 * </p>
	 *****************************************************************************/
	public static int grayLevel(int color) {
		int white = 255;
		// Only a color of exactly 0 (transparent, all channels zero) is treated as white. Any
		// other color is averaged with alpha ignored.
		if ((color & ~0) == 0) {
			return 255;
		}
		int gray = (((0xff0000 & color) >> 16) + ((0xff00 & color) >> 8) + (color & 0xff)) / 3;
		return gray <= 255 ? gray : white;
	}

	/*****************************************************************************
	 * <p>
	 * Average of the red, green and blue parts of a pixel
	 * </p>
	 *****************************************************************************/
	public static int brightness(int color) {
		// Alpha is ignored. For example, 0xFF808080 gives (128 + 128 + 128) / 3 = 128.
		return (((0xff0000 & color) >> 16) + ((0xff00 & color) >> 8) + (color & 0xff)) / 3;
	}

	/*****************************************************************************
	 * <p>
	 * Deflate the data; the input is returned as it is if that fails
	 * </p>
	 *****************************************************************************/
	public static byte[] compress(byte[] data) {
		// Deflater with level 5 and default wrapping, so the output carries a zlib header and
		// checksum.
		Deflater deflater = new Deflater(5);
		deflater.reset();
		deflater.setInput(data);
		deflater.finish();
		// Initial capacity only. The stream grows if the deflated size is larger than the input.
		ByteArrayOutputStream stream = new ByteArrayOutputStream(data.length);
		try {
			byte[] buffer = new byte[1024];
			while (!deflater.finished()) {
				stream.write(buffer, 0, deflater.deflate(buffer));
			}
			data = stream.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		deflater.end();
		return data;
	}

	/*****************************************************************************
	 * <p>
	 * Establish a data stream with Wireless BT Connection
	 * </p>
	 *****************************************************************************/
	public static boolean connectBluetooth(String address) {
		// Start with clean variables
		if (bluetoothAdapter != null) bluetoothAdapter = null;

		if (verboseLog) Log.e("Brivenor JAR", "Bluetooth address: " + address);
		// Get the device's Bluetooth Adapter
		if (verboseLog) Log.e("Brivenor JAR", "+++ BluetoothAdapter.getDefaultAdapter +++");
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// Get a BluetoothDevice object for the given Bluetooth hardware
		// address
		BluetoothDevice btDevice = bluetoothAdapter.getRemoteDevice(address);
		// Attempt connecting to the device
		if (verboseLog) Log.e("Brivenor JAR", "+ ABOUT TO SAND SOMETHING TO SERVER +");

		try {
			if (insecureBluetooth) {
				// insecureBluetooth picks the socket type here, and closeBluetooth reads the same
				// flag. It must not change between connect and close.
				insecureSocket = btDevice.createInsecureRfcommSocketToServiceRecord(sppUuid);
			} else {
				bluetoothSocket = btDevice.createRfcommSocketToServiceRecord(sppUuid);
			}
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", " Socket creation failed.", e);
			return false;
		}

		// When discovering, device performance is degraded, because device is
		// constantly searching for a device to connect, and so we need to stop
		// it.
		bluetoothAdapter.cancelDiscovery();

		try {
			if (insecureBluetooth) {
				// Establish connection to remote device. This is a blocking
				// call and will only return on a successful connection or an
				// exception
				insecureSocket.connect();
				if (verboseLog) Log.e("Brivenor JAR", "InscureBT connection established, data transfer link open.");
			} else {
				// Establish connection to remote device. This is a blocking
				// call and will only return on a successful connection or an
				// exception
				bluetoothSocket.connect();
				if (verboseLog) Log.e("Brivenor JAR", "BT connection established, data transfer link open.");
			}
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", "Unable to create socket during connection failure", e);
			try {
				if (insecureBluetooth) insecureSocket.close();
				else bluetoothSocket.close();
			} catch (IOException closeException) {
				if (verboseLog) Log.e("Brivenor JAR", "Socket close failed.", closeException);
			}
			return false;
		}

		try {
			if (insecureBluetooth) {
				// The streams are kept in static fields shared by writeData and readData. A new
				// connection replaces the streams of the previous one.
				outputStream = insecureSocket.getOutputStream();
				inputStream = insecureSocket.getInputStream();
			} else {
				outputStream = bluetoothSocket.getOutputStream();
				inputStream = bluetoothSocket.getInputStream();
			}
		} catch (IOException e) {
			if (debugLog) Log.e("Brivenor JAR", "ON RESUME: Output&Input stream creation failed.", e);
			return false;
		}

		if (debugLog) Log.d("Brivenor JAR", "Output&Input stream are created.");
		return true;
	}

	/*****************************************************************************
	 * <p>
	 * Establish a data stream with Wireless Connection
	 * </p>
	 *****************************************************************************/
	public static boolean connectWifi(String address) {
		// Resolve the host of "host[:port]"; the port defaults to 9100
		try {
			String[] addr_parts = address.split(":");
			port = ((addr_parts.length==2) ? Integer.parseInt(addr_parts[1]) : 9100);
			inetAddress = InetAddress.getByName(addr_parts[0]);
			if (verboseLog) Log.e("Brivenor JAR","InetAddress:" + inetAddress);
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", " Socket creation failed.", e);
			e.printStackTrace();
			if (verboseLog) Log.e("Brivenor JAR", "+++ WifiAdapter.getDefaultAdapter +++");
			return false;
		}

		// Attempt connecting to the device
		try {
			if (verboseLog) Log.e("Brivenor JAR", "+ ABOUT TO SAND SOMETHING TO SERVER +");
			wifiSocket = new Socket();
			// Set before connect. The connect call has no timeout, so it blocks until the system
			// gives up.
			wifiSocket.setSendBufferSize(1024);
			wifiSocket.connect(new InetSocketAddress(inetAddress, port)); // tcp connect
			if (verboseLog) Log.e("Brivenor JAR", "Socket to " + address + " is created");
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", "Socket creation failed.", e);
			return false;
		}

		try {
			outputStream = wifiSocket.getOutputStream();
			inputStream = wifiSocket.getInputStream();
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", "ON RESUME: Output&Input stream creation failed.", e);
			return false;
		}

		if (debugLog) Log.d("Brivenor JAR", "Output&Input stream are created.");
		return true;
	}

	/*****************************************************************************
	 * <p>
	 * Close a Bluetooth data stream
	 * </p>
	 * 
	 * @throws IOException
	 *****************************************************************************/
	public static boolean closeBluetooth() throws IOException {
		try {
			if (debugLog) Log.d("Brivenor JAR", "close Bluetooth");
			if (insecureBluetooth) insecureSocket.close();
			else bluetoothSocket.close();
			bluetoothAdapter = null;
			streamMode = false;
			return true;
		} catch (IOException e) {
			if (verboseLog) Log.e("Brivenor JAR", "ON RESUME: Output stream creation failed.", e);
			return false;
		}
	}

	/*****************************************************************************
	 * <p>
	 * Close a Wifi data stream
	 * </p>
	 * 
	 * @throws IOException
	 *****************************************************************************/
	public static boolean closeWifi() throws IOException {
		try {
			if (debugLog) Log.d("Brivenor JAR", "closeWiFi");
			wifiSocket.close();
			wifiSocket = null;
			socketAddress      = null;
			streamMode = false;
			return true;
		} catch (IOException e) {
			if (debugLog) Log.e("Brivenor JAR", "ON RESUME: Output stream creation failed.", e);
			return false;
		}
	}

	public static boolean closeBle() {
        // bleConnection must be non-null. Calling twice throws on the second call.
        bleConnection.disconnect();
        bleConnection = null;
		bleMode = false;
		return true;
    }
	/*******************************************************************************/

	///// Set the parameters of the label. You can use this method to use the print settings that are predefined in the barcode printer.. /////

	public static byte[] buildSetupCommand(String darkness, String speed,
											String labelHeight, String labelWidth,
											String labelGap, String labeloffset) {
		if (debugLog) Log.d("Brivenor JAR", "setup()");
		// labelWidth selects one of three command formats, not a width. Any other value reuses
		// setupCommand from an earlier call, and with no earlier call getBytes throws
		// NullPointerException.
		int method = Integer.parseInt(labelWidth);
		if (method == 0) {
			// With darkness "10", labelGap "3", speed "4" and labelHeight "8", this gives
			// "^Q10,3\r\n^H4\r\n^S8\r\n".
			setupCommand = "^Q" + darkness + "," + labelGap + "\r\n^H" + speed + "\r\n^S" + labelHeight + "\r\n";
		}
		if (method == 1) {
			setupCommand = "^Q" + darkness + ",0," + labelGap + "\r\n^H" + speed + "\r\n^S" + labelHeight + "\r\n";
		}
		if (method == 2) {
		setupCommand = "^Q" + darkness + "," + labelGap + "," + labeloffset + "\r\n^H" + speed + "\r\n^S" + labelHeight + "\r\n";
		}
		return setupCommand.getBytes();
	}

    public static boolean sendSetup(String darkness, String speed,
                                     String labelHeight, String labelWidth,
                                     String labelGap, String labeloffset) {
        return (sendBytes(buildSetupCommand(darkness, speed, labelHeight, labelWidth, labelGap, labeloffset)));
    }
	/*******************************************************************************/

	/*****************************************************************************
	 * <p>
	 * Read Data  Input Stream from a Wireless data stream
	 * </p>
	 *****************************************************************************/
	public static byte[] readData() {
		byte[] resultArray = null;
		int    bytesRead   = 0;
		// 64 KiB buffer reused for every USB bulk read.
		byte[] readBuffer = new byte[65536]; // usb
		if (streamMode) { // wi-fi , bt
			try {
				byte[] responseArray = new byte[0];
				byte[] tempArray = null;
				// The loop ends after 5 empty polls in a row with 200 ms sleeps, so it returns
				// about one second after the printer falls silent. It returns null when nothing
				// arrived.
				for (int i = 0; i < 5; i++) { // stop after 5 idle polls in a row
				    if ((bytesRead = inputStream.available()) > 0) {
						Log.d("Brivenor JAR", Integer.toString(bytesRead));
						tempArray = new byte[bytesRead];
						inputStream.read(tempArray);
						ByteBuffer reply = ByteBuffer.allocate(responseArray.length +  tempArray.length);
						reply.put(responseArray);
						reply.put(tempArray);
						responseArray = reply.array();
						i = -1; // data arrived, count the idle polls again
					}
				    else {
                        Thread.sleep(200);
                    }
                }
				if (responseArray.length != 0) resultArray = responseArray;
				return resultArray;
			} catch (IOException | InterruptedException e) {
				return null;
			}
		}
		else if (usbMode) {
			// Claim the interface, detaching the kernel driver if needed
			if (usbConnection == null) {
				usbConnection = usbManager.openDevice(usbDevice);
			}
			if (usbConnection != null && usbConnection.claimInterface(usbInterface, true)) {
                ArrayList<Byte> tempByteList = new ArrayList<Byte>();
				// Each read waits up to 2000 ms. Reading ends when bulkTransfer returns a negative
				// value, so the call always ends with a timeout or error. The result is an empty
				// array, not null, when nothing arrived.
				while ((bytesRead = usbConnection.bulkTransfer(inEndpoint, readBuffer, readBuffer.length, 2000)) > -1) {
                    byte[] usbByte = new byte[bytesRead];
                    int    i;
                    for (i = 0; i < bytesRead; i++) {
                        tempByteList.add(readBuffer[i]);
                    }
                }

                int      listSize = tempByteList.size();
                byte[] resultUsbByte = new byte[listSize];
                for (int i = 0; i < listSize; i++) {
                    resultUsbByte[i] = tempByteList.get(i);
                }
                return resultUsbByte;
            }
        }
        else if (bleMode) {
            return bleConnection.readAllData();
        }
        return null;
    }

	/*****************************************************************************
	 * <p>
	 * Read a data couple of times and format to text
	 * </p>
	 *****************************************************************************/

	public static int readText(String[] printerStatus) {
		byte[] readBuffer;
		int    bytesRead;
		readBuffer = readData();
        if (readBuffer != null) {
            bytesRead = readBuffer.length;
            // printerStatus must have at least one element. The bytes are decoded with the
            // platform default charset, and the return value counts chars, not bytes.
            printerStatus[0] = new String(readBuffer, 0, bytesRead);
            return printerStatus[0].length();
        }
        return 0;
    }

	/*****************************************************************************
	 * <p>
	 * Close a data stream
	 * </p>
	 * 
	 * @throws IOException
	 *****************************************************************************/

	public static boolean closeConnection() throws IOException {
		if (debugLog) Log.d("Brivenor JAR", "close()");
		// The streams are dropped before the sockets are closed, so nothing can write through them
		// afterwards.
		outputStream = null;
		inputStream = null;
		// Checked in a fixed order: Wi-Fi, Bluetooth, BLE, then USB. The first live link
		// found is the only one closed.
		if (wifiSocket != null) {
			return closeWifi();        // WIFI is ON
		}
		else if (bluetoothSocket != null || insecureSocket != null) {
			return closeBluetooth();    // Bluetooth is ON
		}
        else if (bleConnection != null) {
            return closeBle();
        }
		else if (usbConnection != null || usbMode)
        {
            return closeUsb();
        }
		return false;
	}
	/*****************************************************************************
	 * <p>
	 * Close Usb data stream
	 * </p>
	 *****************************************************************************/

	public static boolean closeUsb() {
        // usbConnection is null here when no device connection was opened. After this, connectUsb has to run again, because
        // manager, device and interface are all cleared.
        if (usbConnection != null) usbConnection.close();
		if (usbConnection != null) usbConnection = null;
		if (usbDevice     != null) usbDevice     = null;
		if (usbInterface  != null) usbInterface  = null;
		if (usbManager    != null) usbManager    = null;
		if (usbMode == true)  usbMode = false;
		return true;
	}

    public static boolean connectUsb() {
        int pid = 1; // usb pid
        int vid = 6495;
        // context must be set before this call.
        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager == null) {
            if (verboseLog) Log.d("Brivenor JAR", "USB Manager is null");
            return false;
        } else {
            HashMap<String, UsbDevice> usbDeviceList = usbManager.getDeviceList();

            if (!usbDeviceList.isEmpty()) {
                if (verboseLog) Log.d("Brivenor JAR", "USB HashMap has Key & Value");

                // look for the printer by product and vendor id
                for (UsbDevice device : usbDeviceList.values()) {
                    if ((device.getProductId() == pid) && (device.getVendorId() == vid)) {
                        usbDevice = device;
                        if (verboseLog) Log.d("Brivenor JAR", "Get The Device");
                        break;
                    }
                }
            }
            if (usbDevice != null) {
                /*
                 * Now we need to find the interface at Printer Class
                 */
                for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
                    usbInterface = usbDevice.getInterface(i);

                    // If no interface matches, usbInterface is left at the last interface checked,
                    // and that one is used.
                    if ((usbInterface.getInterfaceClass() == 7) &&
                        (usbInterface.getInterfaceSubclass() == 1) &&
                        (usbInterface.getInterfaceProtocol() == 2)) {
                        break;
                    }
                }
                if (verboseLog) Log.d("Brivenor JAR", "Found the Interface");

                // The permission request is asynchronous. This method does not wait for the grant,
                // and it returns true regardless of the outcome.
                if (!usbManager.hasPermission(usbDevice)) {
					permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent("com.android.example.USB_PERMISSION"), 0);
					usbManager.requestPermission(usbDevice, permissionIntent);
                }

                if (usbInterface != null) {
                    for (int j = 0; j < usbInterface.getEndpointCount(); j++) {
                        UsbEndpoint epi = usbInterface.getEndpoint(j);
                        // Endpoints are only assigned when found, so without a bulk pair they keep
                        // values from an earlier call.
                        if (epi.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                            if (epi.getDirection() == UsbConstants.USB_DIR_IN) {
                                Brivenor.inEndpoint = epi;
                            }
                            if (epi.getDirection() == UsbConstants.USB_DIR_OUT) {
                                Brivenor.outEndpoint = epi;
                            }
                        }
                    }

                    if (Brivenor.inEndpoint != null && Brivenor.outEndpoint != null) {
                        if (verboseLog) Log.d("Brivenor JAR", "Endpoint set success");
                    }
                    // Returns true once an interface is chosen, even if no endpoint pair was
                    // found.
                    return true;
                }
            }
        }
        return false;
    }
	/*****************************************************************************
	 * <p>
	 * Open a data stream
	 * </p>
	 *****************************************************************************/
	public static boolean openConnection(String addressInfo, int connectionType) {
		if (debugLog) Log.d("Brivenor JAR", "open()");
        // 1 is Wi-Fi, 2 is Bluetooth, 3 is USB and 4 is BLE. Any other value returns false and
        // leaves the mode flags as they were. After a known type, at most one of streamMode,
        // usbMode and bleMode is true, and readData and writeData branch on them.
        switch (connectionType) {
            case 1 :  if (debugLog) Log.d("Brivenor JAR", "Wifi");
                    // The thread policy only logs, so network calls on the calling thread are
                    // reported, not refused. The VM policy kills the process on a leaked SQLite
                    // object.
                    StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork()   // or .detectAll() for all detectable problems
                            .penaltyLog().build();
                    StrictMode.setThreadPolicy(threadPolicy);

                    StrictMode.VmPolicy vmPolicy = new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().penaltyDeath()
                            .build();
                    StrictMode.setVmPolicy(vmPolicy);
                    streamMode = connectWifi(addressInfo);   // Wi-Fi
                    usbMode = false;
                    bleMode = false;
                    return streamMode;

            case 2 :  if (debugLog) Log.d("Brivenor JAR", "Bluetooth");
                    streamMode = connectBluetooth(addressInfo); // bluetooth is open
                    usbMode = false;
                    bleMode = false;
                    return streamMode;

            case 3 :  if (debugLog) Log.d("Brivenor JAR", "USB");
                    usbMode = connectUsb();
                    streamMode = false;
                    bleMode = false;
                    return usbMode;

            case 4 :  if (debugLog) Log.d("Brivenor JAR", "BLE");
                    // context must be set before types 3 and 4.
                    bleConnection = new BleClient(context);
                    bleMode = bleConnection.connect(addressInfo);
                    streamMode = false;
                    usbMode  = false;
                    return bleMode;

		}
		return false;
	}

	/*****************************************************************************
	 * <p>
	 * Send public commands to the Printer
	 * </p>
	 *****************************************************************************/

	public static boolean sendCommand(String command) {
		if (debugLog) Log.d("Brivenor JAR", "sendCommand()");
		// Appends CRLF to end the command line.
		String addEOL = command + "\r\n";
		return ( sendRaw(addEOL.getBytes()) );
	}

	/*****************************************************************************
	 * <p>
	 * Write data to the open Wi-Fi, Bluetooth, USB or BLE connection
	 * </p>
	 *****************************************************************************/
	public static boolean writeData(byte[] writeBuffer, int timeout) {
		if (streamMode) {
			try {
				// The whole buffer goes in one write. The stream handles splitting it.
				outputStream.write(writeBuffer);
				return true;
			} catch (IOException e) {
				if (verboseLog) Log.e("Brivenor JAR","ON RESUME: Exception during write.", e);
				return false;
			}
		}
		else if (usbMode) {
			// check connection for reuseable
			if (usbConnection == null) {
				// open the device again
				usbConnection = usbManager.openDevice(usbDevice);
			}
			if (usbConnection != null && usbConnection.claimInterface(usbInterface, true)) {
				// Payloads larger than maxChunkSize are cut into chunks. For example, 40000 bytes
				// give chunks 2 and rest 7232, sent as 16384, 16384 and 7232. For exactly 32768
				// bytes, rest is 0 and the third pass returns true without sending.
				if (writeBuffer.length > Brivenor.maxChunkSize){ // more than 16K byte
					int chunks = writeBuffer.length / Brivenor.maxChunkSize;
					int rest   = writeBuffer.length % Brivenor.maxChunkSize;
					for (int i = 0; i <= chunks; i++){
						byte[] tempData;
						if (i != chunks){ // not last chunk
							tempData = new byte[Brivenor.maxChunkSize];
							int k = 0;
							for (int j = (i * Brivenor.maxChunkSize); j < (i * Brivenor.maxChunkSize)+Brivenor.maxChunkSize; j++) {
								tempData[k++] = writeBuffer[j];
							}
						} // last chunk but rest is available
						else if ((i == chunks) && (rest > 0)) {
							tempData = new byte[rest];
							int k = 0;
							for (int j = (i * Brivenor.maxChunkSize); j < (i * Brivenor.maxChunkSize)+rest; j++){
								tempData[k++] = writeBuffer[j];
							}
						} else {
							return true;
						}
						// Each USB bulk write uses a fixed 300 ms timeout. The timeout argument
						// only reaches the BLE path.
						int outEndpointTransferInt = usbConnection.bulkTransfer(outEndpoint, tempData, tempData.length, 300);
						if (outEndpointTransferInt < 0) return false;
						if (outEndpointTransferInt == tempData.length) {
							continue;
						} else {
							// On a short write, the unsent tail is sent again, waiting 500 ms
							// between retries, until one call reports the whole tail as sent or a call fails.
							int differenceBytes = tempData.length - outEndpointTransferInt;
							byte[] restData = new byte[differenceBytes];
							System.arraycopy(tempData, outEndpointTransferInt, restData, 0, differenceBytes);
							int differenceBytesBuffer = usbConnection.bulkTransfer(outEndpoint, restData, differenceBytes, 300);
							while (differenceBytesBuffer != restData.length) {
								if (differenceBytesBuffer < 0) return false;
								byte[] tempRestData = new byte[restData.length];
								System.arraycopy(restData, 0, tempRestData, 0, restData.length);
								restData = new byte[tempRestData.length - differenceBytesBuffer];
								System.arraycopy(tempRestData, differenceBytesBuffer, restData, 0, restData.length);
								try {
									Thread.sleep(500);
								} catch (Exception ex) {
								}
								differenceBytesBuffer = usbConnection.bulkTransfer(outEndpoint, restData, restData.length, 300);
							}
						}
					} // end for loop
				} else { // normal data tx into usb
					int outEndpointTransferInt = usbConnection.bulkTransfer(outEndpoint, writeBuffer, writeBuffer.length, 300);
					if (outEndpointTransferInt < 0) return false;
					if (outEndpointTransferInt == writeBuffer.length) {
						return true;
					} else {
						int differenceBytes = writeBuffer.length - outEndpointTransferInt;
						byte[] restData = new byte[differenceBytes];
						System.arraycopy(writeBuffer, outEndpointTransferInt, restData, 0, differenceBytes);
						int differenceBytesBuffer = usbConnection.bulkTransfer(outEndpoint, restData, differenceBytes, 300);
						while (differenceBytesBuffer != restData.length) {
							if (differenceBytesBuffer < 0) return false;
							byte[] tempRestData = new byte[restData.length];
							System.arraycopy(restData, 0, tempRestData, 0, restData.length);
							restData = new byte[tempRestData.length - differenceBytesBuffer];
							System.arraycopy(tempRestData, differenceBytesBuffer, restData, 0, restData.length);
							try {
								Thread.sleep(500);
							} catch (Exception ex) {
							}
							differenceBytesBuffer = usbConnection.bulkTransfer(outEndpoint, restData, restData.length, 300);
						}
					}
				}
				return true;
			}
		}
        else if (bleMode) {
            return bleConnection.writeData(writeBuffer, timeout);
        }
		return false;
	}

	/*****************************************************************************
	 * <p>
	 * send bytes to a data stream
	 * </p>
	 *****************************************************************************/

	public static boolean sendBytes (byte[] byteBuffer) {
		if (verboseLog) Log.e("Brivenor JAR","send Bytes");
		return ( sendRaw(byteBuffer) );
	}

	/*****************************************************************************
	 * <p>
	 * Send raw bytes to a data stream
	 * </p>
	 *****************************************************************************/
	public static boolean sendRaw(byte[] commands) {
		// The 100 ms timeout only applies to BLE writes.
		return ( writeData(commands, 100) );
	}

	/**
	 * Internal fonts available on the printer.
	 *
	 */
	public enum InternalFontID {
		A,
		B,
		C,
		D,
		E,
		F,
		G,
		H,
		I,
		J;
	}

	/**
	 * Available font for asian language and euro languages on brivenor printer. 
	 *
	 */
	public enum AsianFontID {
		Z1,
		Z2,
		Z3,
		Z4;
	}

	/**
	 * Print Source Unicode Language Type
	 */
	public enum AsiaEncoding {
		/**
		 * Set Traditional Chinese Command
		 */
		BIG5,
		/**
		 * Set Simplified Chinese Command
		 */
		GB2312,
		/**
		 * Set Japanese Command
		 */
		SJIS,
		/**
		 * Set Korean Command
		 */
		EUC_KR
	}

	/**
	 * Available GS1 DataBar types
	 */
	public enum BarGS1Type {
		/**
		 * Omnidir
		 */
		Omnidir,
		/**
		 * Truncated
		 */
		Truncated,
		/**
		 * Stacked
		 */
		Stacked,
		/**
		 * Stacked_Omnidir
		 */
		Stacked_Omnidir,
		/**
		 * Limited
		 */
		Limited,
		/**
		 * Expanded
		 */
		Expanded,
		/**
		 *Expanded_Stacked
		 */
		Expanded_Stacked
	}
	/**
	 * Interpretation line
	 */
	public enum Readable
	{
		/**
		 * No readable text
		 */
		None,
		/**
		 * Bottom_Left
		 */
		Bottom_Left,
		/**
		 * Top_Left
		 */
		Top_Left,
		/**
		 * Bottom_Centered
		 */
		Bottom_Centered,
		/**
		 * Top_Centered
		 */
		Top_Centered,
		/**
		 * Bottom_Right
		 */
		Bottom_Right,
		/**
		 * Top_Right
		 */
		Top_Right
	}

	/**
	 * Barcode Type
	 */
	public enum BarCodeType {
		Code39_Extended("BA"),
		Code39_ExtendedCheck("BA2"),
		Code39("BA3"),
		Code39_Check("BA4"),
		Code39_ExtendedCheckS("BA5"),
		Code39_ExtendedS("BA6"),
		Logmars("BA7"),

		/**
		 * EAN8
		 */
		EAN8("BB"),
		/**
		 * EAN8 + 2 add on
		 */
		EAN8_Add2("BC"),
		/**
		 * EAN8 + 5 add on
		 */
		EAN8_Add5("BD"),
		/**
		 * EAN13
		 */
		EAN13("BE"),
		/**
		 * EAN13 + 2 add on
		 */
		EAN13_Add2("BF"),
		/**
		 * EAN13 + 5 add on
		 */
		EAN13_Add5("BG"),
		/**
		 * UPCA
		 */
		UPCA("BH"),
		/**
		 * UPCA + 2 add on
		 */
		UPCA_Add2("BI"),
		/**
		 * UPCA + 5 add on
		 */
		UPCA_Add5("BJ"),
		/**
		 * UPCE
		 */
		UPCE("BK"),
		/**
		 * UPCE + 2 add on
		 */
		UPCE_Add2("BL"),
		/**
		 * UPCE + 5 add on
		 */
		UPCE_Add5("BM"),
		I2of5("BN"),
		I2of5_CheckDigit("BN2"),
		I2of5_CheckDigitNoRead("BN3"),
		I2of5_Standard("BN4"),
		I2of5_Industrial("BN5"),
		/**
		 * Codabar
		 */
		Codabar("BO"),
		/**
		 * Code93
		 */
		Code93("BP"),
		Code128_Auto("BQ"),
		Code128_Subset("BQ2"),
		ISBT("QI"),
		UCC_128("BR"),
		/**
		 * PostNET
		 */
		PostNET("BS"),
		Plant11_13("BS1"),
		/**
		 * Japan Postnet
		 */
		JPPostnet("BS2"),
		/**
		 *ITF 14 code
		 */
		ITF14("BT"),
		/**
		 *EAN 128
		 */
		EAN128("BU"),
		/**
		 *RPS 128
		 */
		RPS128("BV"),
		/**
		 * HIBC(Health Industry Bar Code)
		 */
		HIBC("BX"),
		/**
		 * MSI_1MOD10
		 */
		MSI_1MOD10("BY"),
		/**
		 * MSI_2MOD10
		 */
		MSI_2MOD10("BY2"),
		/**
		 * MSI_1MOD1110
		 */
		MSI_1MOD1110("BY3"),
		/**
		 * MSI_NoDigitCheck
		 */
		MSI_NoDigitCheck("BY4"),
		I2of5_ShippingBearerBars("BZ"),
		/**
		 * UCC_128　KMART Type
		 */
		UCC_EAN128_KMART("B1"),
		/**
		 * UCC and EAN-128 Random Weight Type
		 */
		UCC_EAN128_RANDOM("B2"),
		/**
		 * TELEPEN
		 */
		Telepen("B3"),
		/**
		 * FIM
		 */
		FIM("B4"),
		/**
		 * Plessey Code
		 */
		Plessey("B7"),
		/**
		 * German Post Code
		 */
		GermanPost("B001");

		private String cm;
		BarCodeType(String cm){
			this.cm = cm;
		}

		/**
		 * Returns the command prefix string given to the constant.
		 */
		public String getType(){
			return cm;
		}
	}

	/**
	* IDs of downloaded fonts.
	*/
	public enum DownloadFontID {
		None,
		A, B, C, D, E, F, G, H, I, J, K, L, M, N, O, P, Q, R, S, T, U, V, W, X, Y, Z
	}

	/**
	 * Available image dithering algoritms
	 */
	public enum ImageDithering {
		/**
		 * No dithering
		 */
		None,
		/**
		 * Clustered Dithering
		 */
		Cluster,
		/**
		 * Dispersed Dithering
		 */
		Dipersed,
		/**
		 * Error Diffusion Dithering
		 */
		Diffusion;
	}

	/**
	 * Available print head width
	 */
	public enum TPHWidth {
		TPH_8INCH_300(324),
		TPH_8INCH_200(216),
		TPH_6INCH_300(248),
		TPH_6INCH_200(168),
		TPH_4INCH_600(312),
		TPH_4INCH_300(156),
		TPH_4INCH_200(108),
		TPH_4INCH_200_104(104),
		TPH_2INCH_300(84),
		TPH_2INCH_200(54);

		private int value;

		private TPHWidth(int value) {
			this.value = value;
		}

		/**
		 * Returns the width with the given value, or null if there is none.
		 */
		public static TPHWidth GetByValue(int value) {
			// All widths hold distinct values, so the result is the only match, or null when there
			// is none.
			for (TPHWidth width : TPHWidth.values()) {
				if (width.getValue() == value) {
					return width;
				}
			}
			return null;
		}

		public int getValue() {
			return this.value;
		}
	}
}

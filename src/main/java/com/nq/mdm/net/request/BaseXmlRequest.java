/*
 * Serializes device, telephony, storage, battery, installed-app and request-parameter data into
 * XML elements, and frames the finished text as a length-prefixed UTF-8 byte packet. Every write
 * helper emits start and end tags directly on the one shared serializer, which writes into the
 * shared StringWriter, so the elements appear in exactly the order the helpers are called. A body
 * is built by calling beginRequest first, then the needed write helpers, then endRequest.
 * Subclasses supply the text through getRequestBody, and encodeRequest turns that text into the
 * bytes to send. Helpers that read requestParams need the two-argument constructor.
 */
package com.nq.mdm.net.request;

import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.os.RemoteException;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.nq.mam.app.MAMApp;
import com.nq.mdm.aidl.DeviceControl;
import com.nq.mdm.operator.AppConfig;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.operator.NetworkUtils;
import com.nq.mdm.policy.AppUtils;
import com.nq.mdm.policy.DeviceInfo;
import com.nq.mdm.policy.SharedPreferenceUtil;
import com.nq.mdm.receiver.DeviceManagerReceiver;

import java.io.IOException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlSerializer;

/**
 * Holds the state shared by all write helpers: the context for system services, the request
 * parameters, and the serializer and writer pair. No helper opens or closes the Request root
 * itself, so a subclass that assembles a body must call beginRequest and endRequest around its
 * helper calls.
 */
public abstract class BaseXmlRequest {
    /**
     * Used for system services, resources, settings lookups and Formatter size strings; every
     * device-reading helper depends on it being non-null.
     */
    protected Context context;
    /**
     * Stays null with the one-argument constructor; any helper that reads values or items then
     * throws NullPointerException, so only device-only helpers such as writeMobileInfo are usable
     * in that case.
     */
    protected RequestData requestParams;
    /**
     * Created and bound to writer in the constructors; no helper flushes it, so writer holds the
     * complete text only after endRequest has run endDocument.
     */
    public XmlSerializer serializer;
    public StringWriter writer;
    private int flag;

    /**
     * Supplies the only input encodeRequest uses; returning null makes encodeRequest return null
     * instead of a packet.
     */
    public abstract String getRequestBody();

    public final void setFlag(final int flag) {
        this.flag = flag;
    }

    /**
     * @param data
     *            存储数据的容器
     * @param key
     *            容器内数据的键
     * @throws IOException
     */
    protected final void writeValueTag(final ContentValues data, final String key) throws IOException {
        // The element is always written, even when the key is missing or its value is null; both
        // cases give it empty text, never the word "null", unlike the String.valueOf calls
        // elsewhere.
        this.serializer.startTag(null, key);
        if (!data.containsKey(key) || data.getAsString(key) == null) {
            this.serializer.text("");
        } else {
            this.serializer.text(data.getAsString(key));
        }
        this.serializer.endTag(null, key);

    }

    /**
     * 生成OperID
     * 
     * @param flag
     *            标识Register请求，该参数为true时ClientUID项为空
     * 
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     * @throws IOException
     */
    public final void writeOperId(final boolean flag) throws IOException {
        // Writes OperID with five children in fixed order: TenantID from shared preferences,
        // ClientUID, FlowNum, and constant Timezone and Result; the caller must already be inside
        // an open element such as Request.
        this.serializer.startTag(null, "OperID");
        this.serializer.startTag(null, "TenantID");
        final String tenantId = SharedPreferenceUtil.getInstance().getString("TenantID");
        // tenantId is a String, so a missing preference value is written as the text "null" rather
        // than left empty.
        this.serializer.text(String.valueOf(tenantId));
        this.serializer.endTag(null, "TenantID");
        this.serializer.startTag(null, "ClientUID");
        // A true flag forces empty ClientUID even when user_id is present; with false and user_id
        // present, its value goes in, so a user_id of "u42" gives ClientUID text "u42".
        if(!flag&&requestParams.values.containsKey("user_id")){
        	this.serializer.text(requestParams.values.getAsString("user_id"));
        }else{
        	 this.serializer.text("");
        }
        this.serializer.endTag(null, "ClientUID");
        this.serializer.startTag(null, "FlowNum");
        // A missing flow_num_key gives empty text; a key that is present but holds null passes
        // through String.valueOf and becomes "null".
        if (this.requestParams.values.containsKey("flow_num_key")) {
            this.serializer.text(String.valueOf(
                    this.requestParams.values.getAsString("flow_num_key")));
        } else {
            this.serializer.text("");
        }
        this.serializer.endTag(null, "FlowNum");
        this.serializer.startTag(null, "Timezone");
        // Timezone and Result are not computed here; both always carry the text "-1".
        final String timeZone = String.valueOf(-1);
        this.serializer.text(timeZone);
        this.serializer.endTag(null, "Timezone");
        this.serializer.startTag(null, "Result");
        this.serializer.text(String.valueOf(-1));
        this.serializer.endTag(null, "Result");
        this.serializer.endTag(null, "OperID");
    }

    /**
     * 生成MobileIDInfo字段
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeMobileIdInfo() throws IOException {
        // Writes MobileIDInfo: OS type and name, ModelType, Model, OSVersion, Jailed, Imei,
        // WifiMac, Imsi, SN and ClientIP, in that order.
        this.serializer.startTag(null, "MobileIDInfo");
        this.serializer.startTag(null, "ClientOSType");
        this.serializer.text("1");
        this.serializer.endTag(null, "ClientOSType");
        this.serializer.startTag(null, "ClientOS");
        this.serializer.text("Android");
        this.serializer.endTag(null, "ClientOS");
        this.serializer.startTag(null, "ModelType");
        final int screenLayout = this.context.getResources().getConfiguration().screenLayout;
        // Masking with 15 keeps the screen-size bits of Configuration.screenLayout (1 small, 2
        // normal, 3 large, 4 xlarge); sizes below 3, including undefined 0, give ModelType 1 and
        // large or bigger give 2, so a value of 0x12 masks to 2 and yields 1.
        final int size = (screenLayout & 15);
        MdmLogger.info("DeviceUtil", "screenLayout:" + screenLayout + ",screenLayout & 15:" + size);
        this.serializer.text(String.valueOf((
            size == 0 || size < 3) ? 1 : 2));
        this.serializer.endTag(null, "ModelType");
        this.serializer.startTag(null, "Model");
        this.serializer.text(String.valueOf(AppConfig.model));
        this.serializer.endTag(null, "Model");
        this.serializer.startTag(null, "OSVersion");
        this.serializer.text(String.valueOf(AppConfig.osVersion));
        this.serializer.endTag(null, "OSVersion");
        // Jailed is placed inside MobileIDInfo between OSVersion and Imei because writeJailed
        // writes into whatever element is currently open.
        this.writeJailed();
        this.serializer.startTag(null, "Imei");
        final TelephonyManager tm = (TelephonyManager) this.context
            .getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null. The tag then carries empty text rather than "null".
        // Without READ_PHONE_STATE (and, from Android 10, for every non-privileged app) it
        // throws SecurityException; the IMEI then stays empty too.
        String imei = null;
        try {
            imei = tm.getDeviceId();
        } catch (SecurityException e) {
            MdmLogger.debug("DeviceUtil", "no IMEI: " + e.getMessage());
        }
        if (imei == null) {
            imei = "";
        }
        this.serializer.text(imei);
        this.serializer.endTag(null, "Imei");
        this.serializer.startTag(null, "WifiMac");
        // The same WifiMac value also appears in MobileInfo; both read DeviceInfo.getWifiMac at
        // call time.
        this.serializer.text(String.valueOf(DeviceInfo.getWifiMac(this.context)));
        this.serializer.endTag(null, "WifiMac");
        this.serializer.startTag(null, "Imsi");
        this.serializer.text(String.valueOf(DeviceInfo.getImsi(this.context)));
        this.serializer.endTag(null, "Imsi");
        this.serializer.startTag(null, "SN");
        this.serializer.text(String.valueOf(DeviceInfo.getSerialNumber()));
        this.serializer.endTag(null, "SN");
        this.serializer.startTag(null, "ClientIP");
        this.serializer.text(DeviceInfo.getIpAddress());
        this.serializer.endTag(null, "ClientIP");
        this.serializer.endTag(null, "MobileIDInfo");
    }

    /**
     * Resolves the external SD path first and falls back to DeviceInfo.getSdCardPath; when both
     * are null, SdAvailable and SdTotal are empty and SdID is still written.
     */
    private void writeSdCard() throws IOException {
        this.serializer.startTag(null, "SdAvailable");
        String sdpath = DeviceInfo.getExtSdCardPath();
        if (null == sdpath) {
            sdpath = DeviceInfo.getSdCardPath();
        }
        // formatFileSize turns the byte count into a short human-readable size string with units,
        // so the server receives formatted text, not raw bytes.
        String sdavailable = sdpath == null ? "" : Formatter.formatFileSize(this.context,
            DeviceInfo.getAvailableSize(sdpath));
        this.serializer.text(sdavailable);
        this.serializer.endTag(null, "SdAvailable");
        this.serializer.startTag(null, "SdTotal");
        // The path is resolved again for SdTotal, so both elements use the same fallback rule
        // independently.
        String sdpath2 = DeviceInfo.getExtSdCardPath();
        if (null == sdpath2) {
            sdpath2 = DeviceInfo.getSdCardPath();
        }
        String sdtotal = sdpath2 == null ? "" : Formatter.formatFileSize(this.context,
            DeviceInfo.getTotalSize(sdpath2));
        this.serializer.text(sdtotal);
        this.serializer.endTag(null, "SdTotal");
        // SD卡ID
        this.serializer.startTag(null, "SdID");
        this.serializer.text(String.valueOf(DeviceInfo.getSdId()));
        this.serializer.endTag(null, "SdID");
    }

    /**
     * 生成漫游信息的xml结构
     * 
     * @throws IllegalStateException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    private void writeRoaming() throws IOException {
        // Reads the data_roaming setting as a string; if the setting is absent, String.valueOf
        // writes "null".
        this.serializer.startTag(null, "Roaming");
        String roaming = Settings.System.getString(this.context.getContentResolver(),
            "data_roaming");
        roaming = String.valueOf(roaming);
        this.serializer.text(roaming);
        this.serializer.endTag(null, "Roaming");
    }

    /**
     * 生成电池信息xml
     * 
     * @throws IllegalStateException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    private void writeBattery() throws IOException {
        // Writes Battery with BatteryLevel from DeviceInfo and BatteryState reduced to "1" or "0".
        this.serializer.startTag(null, "Battery");
        this.serializer.startTag(null, "BatteryLevel");
        final String level = String.valueOf(DeviceInfo.getBatteryLevel(this.context));
        this.serializer.text(level);
        this.serializer.endTag(null, "BatteryLevel");
        this.serializer.startTag(null, "BatteryState");
         String state ="";
        IntentFilter filter = new IntentFilter("android.intent.action.BATTERY_CHANGED");
        // Registering a null receiver registers nothing and only returns the current sticky
        // BATTERY_CHANGED intent, so the status is read without waiting for a broadcast; a missing
        // status extra defaults to -1 and gives state "0".
        int current = this.context.getApplicationContext().registerReceiver(null, filter)
            .getIntExtra("status", -1);
        // 2为充电中，5为已充满
        if (current == 2 || current == 5) {
        	state="1";
		} else {
			state = "0";
		}
        this.serializer.text(state);
        this.serializer.endTag(null, "BatteryState");
        this.serializer.endTag(null, "Battery");
    }

    /**
     * 生成越狱信息xml
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    private void writeJailed() throws IOException {
        // Writes the root status reported by DeviceInfo as text; it is called from
        // writeMobileIdInfo and, when requested, from writeDeviceUpdate.
        this.serializer.startTag(null, "Jailed");
        this.serializer.text(String.valueOf(DeviceInfo.getRootStatus()));
        this.serializer.endTag(null, "Jailed");
    }

    /**
     * 生成MobileInfo字段
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeMobileInfo() throws IOException {
        // Writes MobileInfo with hardware, memory, storage, SD, camera, radio, boot, roaming and
        // battery elements; the sequence of calls below fixes the element order.
        this.serializer.startTag(null, "MobileInfo");
        //手机型号
        this.serializer.startTag(null, "Model");
        this.serializer.text(String.valueOf(AppConfig.model));
        this.serializer.endTag(null, "Model");
       //生产厂商
        this.serializer.startTag(null, "Maker");
        this.serializer.text(String.valueOf(AppConfig.maker));
        this.serializer.endTag(null, "Maker");
        //CPU信息
        this.serializer.startTag(null, "CpuInfo");
        // CPU_ABI is the primary native ABI name of the build, such as an arm or x86 identifier.
        String cpuInfo = String.valueOf(Build.CPU_ABI);
        this.serializer.text(cpuInfo);
        this.serializer.endTag(null, "CpuInfo");
        //内存总容量
        this.serializer.startTag(null, "RamTotal");
        this.serializer.text(String.valueOf(DeviceInfo.getTotalRam(this.context)));
        this.serializer.endTag(null, "RamTotal");
        // 可用内存
        this.serializer.startTag(null, "RamAvailable");
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memInfo);
        // availMem is in bytes, so this element holds a formatted size string such as the one for
        // storage.
        String ramAvailable = String.valueOf(Formatter.formatFileSize(this.context, memInfo.availMem));
        this.serializer.text(ramAvailable);
        this.serializer.endTag(null, "RamAvailable");
       
        //手机内置可用空间及总空间
        this.serializer.startTag(null, "RomAvailable");
        // Both factors are long, so the product cannot overflow int; for example 4096-byte blocks
        // times 1,000,000 available blocks gives 4,096,000,000 bytes before formatting.
        String path = Environment.getDataDirectory().getPath();
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        String romAvailable = String.valueOf(Formatter.formatFileSize(this.context, blockSize*availableBlocks));
        this.serializer.text(romAvailable);
        this.serializer.endTag(null, "RomAvailable");
    
        this.serializer.startTag(null, "RomTotal");
        // Same computation as RomAvailable but with getBlockCount, giving the total size of the
        // data partition.
        String path2 = Environment.getDataDirectory().getPath();
        StatFs stat2 = new StatFs(path2);
        long blockSize2 = stat2.getBlockSize();
        long totalBlocks = stat2.getBlockCount();
        String romTotal = String.valueOf(Formatter.formatFileSize(this.context, blockSize2* totalBlocks));
        this.serializer.text(romTotal);
        this.serializer.endTag(null, "RomTotal");
        
        // The SD elements sit inside MobileInfo between RomTotal and CameraInfo.
        writeSdCard();
        //摄像头
        this.serializer.startTag(null, "CameraInfo");
        String cameraInfo = DeviceInfo.getCameraInfo(this.context);
        this.serializer.text(cameraInfo);
        this.serializer.endTag(null, "CameraInfo");
        //蓝牙
        this.serializer.startTag(null, "BluetoothInfo");
        // BluetoothInfo, like Ecid further down, is always written with empty text.
        this.serializer.text("");
        this.serializer.endTag(null, "BluetoothInfo");
    
        this.serializer.startTag(null, "WifiMac");
        this.serializer.text(String.valueOf(DeviceInfo.getWifiMac(this.context)));
        this.serializer.endTag(null, "WifiMac");
        
        //IMSI前缀46000、46002、46007为中国移动，46001为中国联通，46003为中国电信
        this.serializer.startTag(null, "Mcnc");
        TelephonyManager tm =(TelephonyManager)this.context.getSystemService(Context.TELEPHONY_SERVICE);
        // mcnc stays empty when no IMSI is available or its prefix matches none of the listed
        // codes.
        String mcnc="";
        // This reads the IMSI straight from TelephonyManager, whereas the Imsi elements elsewhere
        // use DeviceInfo.getImsi.
        // getSubscriberId throws SecurityException like getDeviceId above; Mcnc stays empty then.
        String IMSI = null;
        try {
            IMSI = tm.getSubscriberId();
        } catch (SecurityException e) {
            MdmLogger.debug("DeviceUtil", "no IMSI: " + e.getMessage());
        }
         	 if (IMSI != null) {
         		// Matching is by prefix only; an IMSI starting 46001 selects the second label and
         		// one starting 46005 matches nothing.
         		if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
         			mcnc="中国移动";
         		} else if (IMSI.startsWith("46001")) {
         			mcnc="中国联通";
         		} else if (IMSI.startsWith("46003")) {
         			mcnc="中国电信";
         		}
         	}
         this.serializer.text(mcnc);
        this.serializer.endTag(null, "Mcnc");
       
        this.serializer.startTag(null, "Ecid");
        this.serializer.text("");
        this.serializer.endTag(null, "Ecid");
        this.serializer.startTag(null, "BtMac");
        //获取蓝牙地址
        BluetoothAdapter bta = BluetoothAdapter.getDefaultAdapter();  
        String  btaAddr = "";
		if (bta != null) {
			// Needs BLUETOOTH_CONNECT from Android 12; without it BtMac stays empty.
			try {
				btaAddr = bta.getAddress();
			} catch (SecurityException e) {
				MdmLogger.debug("DeviceUtil", "no Bluetooth address: " + e.getMessage());
			}
		}
        this.serializer.text(String.valueOf(btaAddr));
        this.serializer.endTag(null, "BtMac");
        
        //添加开机启动时间
        this.serializer.startTag(null, "BootUp");
        // BootUp is also written by writeDeviceUpdate when the BootUp key is present; both read
        // DeviceInfo.getBootTime at call time.
        String  bootUp = String.valueOf(DeviceInfo.getBootTime());
        this.serializer.text(bootUp);
        this.serializer.endTag(null, "BootUp");
        this.serializer.startTag(null, "SpecialTypeFlag");
        String specialTypeFlag = String.valueOf(DeviceInfo.getSpecialTypeFlag(context));
        this.serializer.text(specialTypeFlag);
        this.serializer.endTag(null, "SpecialTypeFlag");
       
        // Roaming and Battery are written last, just before MobileInfo closes.
        writeRoaming();
        writeBattery();
        
        this.serializer.endTag(null, "MobileInfo");
    }

    /**
     * 生成ClientSoftInfo字段
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeClientSoftInfo() throws IOException {
        // Writes ClientSoftInfo with three groups, Mobile, Client and SysPlat, each closed before
        // the next opens.
        this.serializer.startTag(null, "ClientSoftInfo");
        this.serializer.startTag(null, "Mobile");
        this.serializer.startTag(null, "MobileNum");
        final TelephonyManager tm = (TelephonyManager) this.context
            .getSystemService(Context.TELEPHONY_SERVICE);
        // getLine1Number can return null. The tag is then empty rather than "null". It throws
        // SecurityException without READ_PHONE_STATE / READ_PHONE_NUMBERS; the tag is empty then.
        String number = null;
        try {
            number = tm.getLine1Number();
        } catch (SecurityException e) {
            MdmLogger.debug("DeviceUtil", "no phone number: " + e.getMessage());
        }
        if (number == null) {
            number = "";
        }
        this.serializer.text(number);
        this.serializer.endTag(null, "MobileNum");
        this.serializer.startTag(null, "AllowUnkownSource");
        // A missing install_non_market_apps setting is written as "null" through String.valueOf.
        String unkownsource = Settings.System.getString(this.context.getContentResolver(),
            "install_non_market_apps");
        unkownsource = String.valueOf(unkownsource);
        this.serializer.text(unkownsource);
        this.serializer.endTag(null, "AllowUnkownSource");
        this.serializer.startTag(null, "Lang");
        final String lang = String.valueOf(NetworkUtils.getLanguage());
        this.serializer.text(lang);
        this.serializer.endTag(null, "Lang");
        this.serializer.startTag(null, "Country");
        // getCountry returns an empty string, not null, when the default locale has no region, so
        // Country can be empty.
        final String country = Locale.getDefault().getCountry();
        this.serializer.text(String.valueOf(country));
        this.serializer.endTag(null, "Country");
        this.serializer.startTag(null, "SmsCenter");
        // SmsCenter, SubCoopID and ServerIP are constants; each carries "-1".
        final String center = String.valueOf(-1);
        this.serializer.text(center);
        this.serializer.endTag(null, "SmsCenter");
        this.serializer.startTag(null, "CellID");
        this.serializer.text(String.valueOf(DeviceInfo.getCellId(this.context)));
        this.serializer.endTag(null, "CellID");
        this.serializer.startTag(null, "APN");
        this.serializer.text(String.valueOf(DeviceInfo.getApn(this.context)));
        this.serializer.endTag(null, "APN");
        this.serializer.endTag(null, "Mobile");
        this.serializer.startTag(null, "Client");
        this.serializer.startTag(null, "Lang");
        // Client/Lang takes the locale's country code, the same source as Mobile/Country, while
        // Mobile/Lang comes from NetworkUtils.getLanguage.
        final String clientLang = String.valueOf(Locale.getDefault().getCountry());
        this.serializer.text(clientLang);
        this.serializer.endTag(null, "Lang");
        this.serializer.startTag(null, "SubCoopID");
        final String subCoopId = String.valueOf(-1);
        this.serializer.text(subCoopId);
        this.serializer.endTag(null, "SubCoopID");
        this.serializer.startTag(null, "ServerIP");
        final String serverIp = String.valueOf(-1);
        this.serializer.text(serverIp);
        this.serializer.endTag(null, "ServerIP");
        this.serializer.endTag(null, "Client");
        this.serializer.startTag(null, "SysPlat");
        this.serializer.startTag(null, "ClientOS");
        // SysPlat/ClientOS is "1", the same code MobileIDInfo writes as ClientOSType and AppInfo
        // writes as ClientOS.
        this.serializer.text("1");
        this.serializer.endTag(null, "ClientOS");
        this.serializer.startTag(null, "EditionID");
        String versionCode = String.valueOf(AppUtils
            .getVersionCode(this.context, Context.class));
        this.serializer.text(versionCode);
        this.serializer.endTag(null, "EditionID");
        this.serializer.startTag(null, "FirmwareVer");
        String ver = String.valueOf(AppConfig.osVersion);
        this.serializer.text(ver);
        this.serializer.endTag(null, "FirmwareVer");
        this.serializer.startTag(null, "BasebandVer");
        String baseVer = String.valueOf(DeviceInfo.getBasebandVersion());
        this.serializer.text(baseVer);
        this.serializer.endTag(null, "BasebandVer");
        this.serializer.startTag(null, "KernelVer");
        final String kernelVer = String.valueOf(DeviceInfo
            .getKernelVersion());
        this.serializer.text(kernelVer);
        this.serializer.endTag(null, "KernelVer");
        this.serializer.startTag(null, "BuildNumber");
        final String buildNumber = String.valueOf(AppConfig.buildNumber);
        this.serializer.text(buildNumber);
        this.serializer.endTag(null, "BuildNumber");
        this.serializer.endTag(null, "SysPlat");
        this.serializer.endTag(null, "ClientSoftInfo");
    }

    /**
     * 生成ClientIDInfo字段
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeClientIdInfo() throws IOException {
        // Writes ClientIDInfo; UserName and UserPassword use String.valueOf, so a missing key
        // gives "null", while PhoneNumber and RegionCode go through writeValueTag and are empty
        // when missing.
        this.serializer.startTag(null, "ClientIDInfo");
        this.serializer.startTag(null, "UserName");
        String userName = String.valueOf(this.requestParams.values
            .getAsString("user_name_key"));
        this.serializer.text(userName);
        this.serializer.endTag(null, "UserName");
        this.serializer.startTag(null, "UserPassword");
        final String userPassword = String.valueOf(this.requestParams.values
            .getAsString("user_password_key"));
        this.serializer.text(userPassword);
        this.serializer.endTag(null, "UserPassword");
        final ContentValues values = this.requestParams.values;
        this.writeValueTag(values, "PhoneNumber");
        this.writeValueTag(values, "RegionCode");
        this.serializer.startTag(null, "EnrollType");
        // EnrollType is always "2".
        final String enrollType = "2";
        this.serializer.text(enrollType);
        this.serializer.endTag(null, "EnrollType");
        this.serializer.endTag(null, "ClientIDInfo");
    }

    /**
     * 生成带用户ID的OperID
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeOperIdDefault() throws IOException {
        // Passes false, so ClientUID is filled from user_id whenever that key is present.
        writeOperId(false);
    }

    /**
     * 生成AppInfo
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeAppInfo() throws IOException {
        // Writes AppInfo; ClientOS is always present, and every other element appears only if its
        // key exists in values, in the fixed order below whatever order the keys were added in.
        this.serializer.startTag(null, "AppInfo");
        this.serializer.startTag(null, "ClientOS");
        this.serializer.text("1");
        this.serializer.endTag(null, "ClientOS");
        final ContentValues data = this.requestParams.values;
        if (data.containsKey("Class")) {
            this.serializer.startTag(null, "Class");
            this.serializer
                .text(String.valueOf(data.getAsString("Class")));
            this.serializer.endTag(null, "Class");
        }
        // The presence of CateId also adds OSVersion just before it.
        if (data.containsKey("CateId")) {
            this.serializer.startTag(null, "OSVersion");
            this.serializer.text(String.valueOf(AppConfig.osVersion));
            this.serializer.endTag(null, "OSVersion");
            this.serializer.startTag(null, "CateId");
            // getAsInteger returns null for a non-numeric value, and StringBuilder.append then
            // writes "null"; a stored 12 or "12" gives "12".
            this.serializer.text(new StringBuilder().append(data.getAsInteger("CateId")).toString());
            this.serializer.endTag(null, "CateId");
        }
        if (data.containsKey("SearchWord")) {
            this.serializer.startTag(null, "SearchWord");
            this.serializer.text(String.valueOf(data.getAsString("SearchWord")));
            this.serializer.endTag(null, "SearchWord");
        }
        if (data.containsKey("StartIdx")) {
            this.serializer.startTag(null, "StartIdx");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("StartIdx"))
                .toString());
            this.serializer.endTag(null, "StartIdx");
        }
        if (data.containsKey("RowNum")) {
            this.serializer.startTag(null, "RowNum");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("RowNum")).toString());
            this.serializer.endTag(null, "RowNum");
        }
        if (data.containsKey("AppId")) {
            this.serializer.startTag(null, "AppId");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("AppId")).toString());
            this.serializer.endTag(null, "AppId");
        }
        if (data.containsKey("Status")) {
            this.serializer.startTag(null, "Status");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("Status"))
                .toString());
            this.serializer.endTag(null, "Status");
        }
        if (data.containsKey("Filter")) {
            this.serializer.startTag(null, "Filter");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("Filter"))
                .toString());
            this.serializer.endTag(null, "Filter");
        }
        this.serializer.endTag(null, "AppInfo");
    }

    /**
     * 生成DeviceAdmin的xml
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writeDeviceAdmin() throws IOException {
        // Writes DeviceAdmin with Status and FromLogout; both are always present and are "null"
        // when their keys are missing.
        this.serializer.startTag(null, "DeviceAdmin");
        this.serializer.startTag(null, "Status");
        final String status = this.requestParams.values.getAsString("Status");
        this.serializer.text(String.valueOf(status));
        this.serializer.endTag(null, "Status");
        this.serializer.startTag(null, "FromLogout");
        final String fromlogout = this.requestParams.values.getAsString("FromLogout");
        this.serializer.text(String.valueOf(fromlogout));
        this.serializer.endTag(null, "FromLogout");
        this.serializer.endTag(null, "DeviceAdmin");
    }

    /**
     * 生成DeviceUpdate 的xml
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     * @throws RemoteException
     */
    public final void writeDeviceUpdate() throws RemoteException, IOException {
        // Keys in values act as switches for optional sections; for Battery, Jailed, BootUp and
        // ClientIP only the presence of the key matters, and the written values are read live from
        // the device.
        this.serializer.startTag(null, "DeviceUpdate");
        final ContentValues data = this.requestParams.values;
        // 获取电池电量
        if (data.containsKey("Battery")) {
            writeBattery();
        }
        // Only WifiTolKB gates NetTraffic; Date and CeluarTolKB are read without a check and
        // become "null" when missing.
        if (data.containsKey("WifiTolKB")) {
            this.serializer.startTag(null, "NetTraffic");
            this.serializer.startTag(null, "Date");
            this.serializer.text(String.valueOf(data.getAsString("Date")));
            this.serializer.endTag(null, "Date");
            this.serializer.startTag(null, "WifiTolKB");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("WifiTolKB"))
                .toString());
            this.serializer.endTag(null, "WifiTolKB");
            this.serializer.startTag(null, "CeluarTolKB");
            this.serializer.text(new StringBuilder().append(data.getAsInteger("CeluarTolKB"))
                .toString());
            this.serializer.endTag(null, "CeluarTolKB");
            this.serializer.endTag(null, "NetTraffic");
        }
        if (data.containsKey("longitude_key")) {
            this.serializer.startTag(null, "DeviceLocation");
            // The section is gated by longitude_key alone, so a missing latitude_key gives
            // Latitude the text "null".
            this.serializer.startTag(null, "Longitude");
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("longitude_key")));
            this.serializer.text("");
            this.serializer.endTag(null, "Longitude");
            this.serializer.startTag(null, "Latitude");
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("latitude_key")));
            this.serializer.endTag(null, "Latitude");
            this.serializer.endTag(null, "DeviceLocation");
        }
        if (data.containsKey("Jailed")) {
            writeJailed();// 手机越狱信息
        }
        if (data.containsKey("BootUp")) {
            this.serializer.startTag(null, "BootUp");
            this.serializer.text(String.valueOf(DeviceInfo.getBootTime()));
            this.serializer.endTag(null, "BootUp");
        }
        // The ClientIP key gates a whole block: ClientIP, Imsi, SimChanged, the SD elements,
        // Roaming, SignalStrength and EncryptionStatus.
        if (data.containsKey("ClientIP")) {
            this.serializer.startTag(null, "ClientIP");
            this.serializer.text(String.valueOf(DeviceInfo.getIpAddress()));
            this.serializer.endTag(null, "ClientIP");
            this.serializer.startTag(null, "Imsi");
            this.serializer.text(String.valueOf(DeviceInfo.getImsi(this.context)));
            this.serializer.endTag(null, "Imsi");

            this.serializer.startTag(null, "SimChanged");
            // SimChanged defaults to "0" when the key is absent; a stored 1 gives "1".
            if (data.containsKey("SimChanged")) {
                this.serializer.text("" + data.getAsInteger("SimChanged"));
            } else {
                this.serializer.text(String.valueOf("0"));
            }
            this.serializer.endTag(null, "SimChanged");
            writeSdCard();// sd卡信息添加
            writeRoaming();// 漫游信息
            /**
             * 信号强度
             */
            this.serializer.startTag(null, "SignalStrength");
            // SignalStrength is always "-1".
            this.serializer.text(String.valueOf("-1"));
            this.serializer.endTag(null, "SignalStrength");

            // Status becomes 1 only when the API level is 11 or higher, this app's device admin
            // receiver is active, and storage encryption is activating or active; an inactive
            // admin gives 0 whatever the encryption state.
            int status = 0;
            if (Build.VERSION.SDK_INT >= 11) {
                DevicePolicyManager manager = (DevicePolicyManager) this.context
                    .getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName dr = new ComponentName(this.context, DeviceManagerReceiver.class);
                if (manager.isAdminActive(dr)) {// 设备管理器已激活时才获取存储加密状态
                    int encryptStatus = manager.getStorageEncryptionStatus();
                    if (encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVATING
                            || encryptStatus == DevicePolicyManager.ENCRYPTION_STATUS_ACTIVE) {
                        status = 1;
                    }
                }
            }
            this.serializer.startTag(null, "EncryptionStatus");
            this.serializer.text(String.valueOf(status));
            this.serializer.endTag(null, "EncryptionStatus");
        }

        // OSVersion and SpecialTypeFlag close every DeviceUpdate, whichever keys were present.
        this.serializer.startTag(null, "OSVersion");
        this.serializer.text(String.valueOf(AppConfig.osVersion));
        this.serializer.endTag(null, "OSVersion");
        this.serializer.startTag(null, "SpecialTypeFlag");
        String specialTypeFlag = String.valueOf(DeviceInfo.getSpecialTypeFlag(context));
        this.serializer.text(specialTypeFlag);
        this.serializer.endTag(null, "SpecialTypeFlag");

        // The vendor section is written only when DeviceInfo's support check passes; if the
        // control service is not bound, the element is written with no children.
        if (DeviceInfo.isSamsungSafeSupported(context)) {
            // 添加Samsung系统内置功能运行状态更新
            serializer.startTag(null, "SamsungSafe");
            // The cast requires the application object to be MAMApp and throws ClassCastException
            // otherwise.
            MAMApp app = (MAMApp) context.getApplicationContext();
            if (app.isDeviceControlBound()) {
                DeviceControl deviceControl = app.getDeviceControlService().getDeviceControl();
                // Each call writes one child holding the state of the given flag id as "1" or "0";
                // the numbers are passed straight to getFlag.
                writeFlagTag(deviceControl, "Bluetooth", 2);
                writeFlagTag(deviceControl, "Camera", 4);
                writeFlagTag(deviceControl, "MicroPhone", 5);
                writeFlagTag(deviceControl, "Wifi", 3);
                writeFlagTag(deviceControl, "NFC", 6);
                writeFlagTag(deviceControl, "SDCard", 1);
                writeFlagTag(deviceControl, "GPS", 7);
                writeFlagTag(deviceControl, "Roaming", 10);
            }
            serializer.endTag(null, "SamsungSafe");
        }

        this.serializer.endTag(null, "DeviceUpdate");
    }

    /**
     * getFlag runs before startTag, so a RemoteException leaves no half-written child for this
     * flag, though DeviceUpdate and the outer elements stay open.
     */
    private void writeFlagTag(DeviceControl deviceControl, String tag, int flagId)
            throws RemoteException, IOException {
        boolean state = deviceControl.getFlag(flagId);
        this.serializer.startTag(null, tag);
        this.serializer.text(state ? "1" : "0");
        this.serializer.endTag(null, tag);
    }

    /**
     * 生成Push字段
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void writePush() throws IOException {
        // Writes Push; cmd and Result come from getAsInteger, so missing or non-numeric values
        // give "null", and FlowNum gives "null" when flow_num_key is missing.
        this.serializer.startTag(null, "Push");
        this.serializer.startTag(null, "cmd");
        this.serializer.text("" + this.requestParams.values.getAsInteger("cmd"));
        this.serializer.endTag(null, "cmd");
        this.serializer.startTag(null, "FlowNum");
        this.serializer.text(String.valueOf(this.requestParams.values
            .getAsString("flow_num_key")));
        this.serializer.endTag(null, "FlowNum");
        this.serializer.startTag(null, "Result");
        this.serializer.text("" + this.requestParams.values.getAsInteger("Result"));
        this.serializer.endTag(null, "Result");
        this.serializer.endTag(null, "Push");
    }

    /**
     * 生成在网策略版本字段OnNetStraCircle
     * 
     * @throws IllegalStateException
     * @throws IOException
     * @throws IllegalArgumentException
     */
    public final void writeOnNetStraCircle() throws IOException {
        // Writes OnNetStraCircle/Version; a missing or null OnNetStraCircle value gives empty
        // text.
        this.serializer.startTag(null, "OnNetStraCircle");
        this.serializer.startTag(null, "Version");

        String onNetStraCircle = this.requestParams.values.getAsString("OnNetStraCircle");
        if (onNetStraCircle != null) {
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("OnNetStraCircle")));
        } else {
            this.serializer.text("");
        }

        this.serializer.endTag(null, "Version");
        this.serializer.endTag(null, "OnNetStraCircle");
    }

    /**
     * Writes NetRequest with CircleOpero, AppliStra and BackupStra; each takes its key's value, or
     * empty text when the value is missing or null.
     */
    public final void writeNetRequest() throws IOException {
        this.serializer.startTag(null, "NetRequest");

        this.serializer.startTag(null, "CircleOpero");
        if (this.requestParams.values.getAsString("circle_opero_key") != null) {
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("circle_opero_key")));
        } else {
            this.serializer.text("");
        }
        this.serializer.endTag(null, "CircleOpero");

        this.serializer.startTag(null, "AppliStra");
        if (this.requestParams.values.getAsString("appli_stra_key") != null) {
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("appli_stra_key")));
        } else {
            this.serializer.text("");
        }
        this.serializer.endTag(null, "AppliStra");

        this.serializer.startTag(null, "BackupStra");
        if (this.requestParams.values.getAsString("backup_stra_key") != null) {
            this.serializer.text(String.valueOf(this.requestParams.values
                .getAsString("backup_stra_key")));
        } else {
            this.serializer.text("");
        }
        this.serializer.endTag(null, "BackupStra");
        this.serializer.endTag(null, "NetRequest");
    }

    /**
     * Writes AppliWarn with one Item per WarnItem; a null or empty list produces an AppliWarn
     * element with no children.
     */
    public final void writeAppliWarn() throws IOException {
        this.serializer.startTag(null, "AppliWarn");
        List<WarnItem> items = requestParams.items;
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                WarnItem item = items.get(i);
                this.serializer.startTag(null, "Item");
                // The attribute must be added right after startTag, before any child; IDs are
                // 1-based, so three items get 1, 2 and 3.
                this.serializer.attribute(null, "ID", "" + (i + 1));

                // The item's straName goes here, and appStraName goes into the StraName nested
                // inside FiveItem, so each Item holds two StraName elements.
                this.serializer.startTag(null, "StraName");
                this.serializer.text(String.valueOf(item.straName));
                this.serializer.endTag(null, "StraName");

                this.serializer.startTag(null, "FiveItem");

                this.serializer.startTag(null, "StraName");
                this.serializer.text(String.valueOf(item.appStraName));
                this.serializer.endTag(null, "StraName");

                this.serializer.startTag(null, "Name");
                this.serializer.text(String.valueOf(item.name));
                this.serializer.endTag(null, "Name");

                this.serializer.startTag(null, "VersionCode");
                this.serializer.text(String.valueOf(item.versionCode));
                this.serializer.endTag(null, "VersionCode");

                this.serializer.startTag(null, "VersionName");
                this.serializer.text(String.valueOf(item.versionName));
                this.serializer.endTag(null, "VersionName");

                this.serializer.startTag(null, "PublicKey");
                this.serializer.text(String.valueOf(item.publicKey));
                this.serializer.endTag(null, "PublicKey");
                this.serializer.endTag(null, "FiveItem");

                this.serializer.startTag(null, "BehaviorTime");
                this.serializer.text(String.valueOf(item.behaviorTime));
                this.serializer.endTag(null, "BehaviorTime");

                this.serializer.startTag(null, "Level");
                this.serializer.text(String.valueOf(item.level));
                this.serializer.endTag(null, "Level");

                this.serializer.startTag(null, "Class");
                this.serializer.text(String.valueOf(item.classType));
                this.serializer.endTag(null, "Class");

                this.serializer.startTag(null, "Index");
                this.serializer.text(String.valueOf(item.index));
                this.serializer.endTag(null, "Index");

                this.serializer.startTag(null, "StraResult");
                this.serializer.text(String.valueOf(item.straResult));
                this.serializer.endTag(null, "StraResult");

                this.serializer.endTag(null, "Item");

            }
        }
        this.serializer.endTag(null, "AppliWarn");
    }

    /**
     * 生成已安装应用列表AppList字段，每个应用作为一个App记录
     * 
     */
    public final void writeAppList() throws IOException {
        // Writes AppList from the installed packages.
        final List<StatusInfo> infos = NetworkUtils.getAppInfos(this.context, NetworkUtils
            .getInstalledPackages(this.context));
        // TotalCount is the list size, so null entries, which are skipped below, still count; the
        // attribute is set before any child, as the serializer requires.
        this.serializer.startTag(null, "AppList");
        if (infos != null) {
            this.serializer.attribute(null, "TotalCount",
                String.valueOf(infos.size()));
            for (final StatusInfo info : infos) {
                if (info != null) {
                    this.serializer.startTag(null, "App");
                    this.serializer.startTag(null, "PackageName");
                    this.serializer.text(String.valueOf(info.packageName));
                    this.serializer.endTag(null, "PackageName");
                    this.serializer.startTag(null, "Name");
                    this.serializer.text(String.valueOf(info.label));
                    this.serializer.endTag(null, "Name");
                    this.serializer.startTag(null, "VersionName");
                    this.serializer.text(String.valueOf(info.versionName));
                    this.serializer.endTag(null, "VersionName");
                    this.serializer.startTag(null, "VersionCode");
                    this.serializer.text(String.valueOf(info.versionCode));
                    this.serializer.endTag(null, "VersionCode");
                    this.serializer.startTag(null, "Size");
                    this.serializer.text(String.valueOf(info.size));
                    this.serializer.endTag(null, "Size");
                    this.serializer.startTag(null, "Status");
                    // Every listed app gets Status "1"; nothing in the data changes it.
                    this.serializer.text("1");
                    this.serializer.endTag(null, "Status");
                    this.serializer.endTag(null, "App");
                }
            }
        } else {
            // A null list still produces AppList, with TotalCount "0" and no children.
            this.serializer.attribute(null, "TotalCount", "0");
        }
        this.serializer.endTag(null, "AppList");
    }

    /**
     * 开始xml文档
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void beginRequest() throws IOException {
        // Must be the first call on the serializer; it writes the UTF-8 declaration with no
        // standalone attribute and opens the Request root that endRequest closes.
        this.serializer.startDocument("UTF-8", null);
        this.serializer.startTag(null, "Request");
    }

    /**
     * 在xml文档结束
     * 
     * @throws IOException
     * @throws IllegalStateException
     * @throws IllegalArgumentException
     */
    public final void endRequest() throws IOException {
        // endDocument closes any tags still open and flushes output into writer, so the body text
        // is complete only after this call.
        this.serializer.endTag(null, "Request");
        this.serializer.endDocument();
    }

    /**
     * 对获取的请求内容进行编码为网络请求包数据
     * 
     * @return 长度头加请求内容的数据，请求内容为空时为null
     */
    public final byte[] encodeRequest() {
        // Returns null when getRequestBody returns null; otherwise returns a length header
        // followed by the UTF-8 body.
        byte[] bt = null;
        try {

            String xmlstring = getRequestBody();
            if (xmlstring != null) {
                // The header counts bytes, not chars: a body of 10 chars containing one é encodes
                // to 11 bytes, so the header carries 11.
                byte[] xml = xmlstring.getBytes("UTF-8");
                MdmLogger.info("Request", "Length:" + xml.length);
                byte[] xmllength = NetworkUtils.intToBytes(xml.length);
                for (int i = 0; i < xmllength.length; i++) {
                    MdmLogger.info("Request", "Length->byte" + i + ":[" + xmllength[i] + "]");
                }
                // head is built from the same length as xmllength, and only head goes into the
                // packet; concat puts it before the body bytes.
                byte[] head = NetworkUtils.intToBytes(xml.length);
                bt = NetworkUtils.concat(head, xml);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return bt;
    }

    /**
     * Leaves requestParams null, so only helpers that read purely from the device may be used with
     * this instance.
     */
    public BaseXmlRequest(final Context ctx) {
        this.serializer = android.util.Xml.newSerializer();
        this.context = ctx;
        this.writer = new StringWriter();
        try {
            // A failure here is only printed and construction still completes.
            this.serializer.setOutput(this.writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the request parameters that the value-reading helpers and writeAppliWarn need.
     */
    public BaseXmlRequest(final RequestData rparam, final Context ctx) {
        this.serializer = android.util.Xml.newSerializer();
        this.requestParams = rparam;
        this.context = ctx;
        this.writer = new StringWriter();
        try {
            this.serializer.setOutput(this.writer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}

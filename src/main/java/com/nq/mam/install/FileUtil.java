/*
 * Stores a list of UserInfo accounts as an encrypted XML file and reads it back. saveAccounts
 * turns the list into XML with accountsToXml, encrypts the text with DesUtil and writes it under
 * the app's external files directory, then copies that file into internal storage under the same
 * name. loadAccounts prefers the external copy, falls back to the internal one, then decrypts and
 * parses it into UserInfo objects. updatePassword and updateRegionCodes load the accounts, change
 * only those whose majorCode equals the "TenantID" preference, and save them again. Errors are
 * logged or printed and swallowed, so no public method here throws.
 */
package com.nq.mam.install;

import android.content.Context;
import android.util.Xml;

import com.nq.mdm.net.response.info.UserInfo;
import com.nq.mdm.operator.MdmLogger;
import com.nq.mdm.policy.DesUtil;
import com.nq.mdm.policy.PasswordHasher;
import com.nq.mdm.policy.SharedPreferenceUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public final class FileUtil {
    /**
     * Log tag used by every MdmLogger call in this class.
     */
    private static String TAG = "FileUtil";
    
    /**
     * Builds an Accounts root with one AccountInfo per list element, writing each field as an
     * attribute on its own child element. loadAccounts reads the same element and attribute names,
     * so renaming either side breaks the round trip.
     */
    private static String accountsToXml(List list) {
        StringWriter sw = null;
        try {
            XmlSerializer xs = null;
            sw = new StringWriter();
            xs = Xml.newSerializer();
            xs.setOutput(sw);

            xs.startDocument("UTF-8", true);
            xs.startTag(null, "Accounts");
            for (Iterator iterator = list.iterator(); iterator.hasNext();)
            {
                // Each element must be a UserInfo; any other type throws ClassCastException, which
                // the catch below logs.
                UserInfo ui = (UserInfo)iterator.next();
                xs.startTag(null, "AccountInfo");
                xs.startTag(null, "Major");
                writeAttribute(xs, "code", ui.majorCode);
                writeAttribute(xs, "name", ui.majorName);
                xs.endTag(null, "Major");
                xs.startTag(null, "Version");
                writeAttribute(xs, "code", ui.versionCode);
                writeAttribute(xs, "version", ui.version);
                xs.endTag(null, "Version");
                xs.startTag(null, "AccountId");
                writeAttribute(xs, "", ui.accountId);
                xs.endTag(null, "AccountId");
                xs.startTag(null, "AccountPwd");
                writeAttribute(xs, "", ui.accountPwd);
                xs.endTag(null, "AccountPwd");
                xs.startTag(null, "AccountDisplayName");
                writeAttribute(xs, "name", ui.accountDisplayName);
                xs.endTag(null, "AccountDisplayName");
                xs.startTag(null, "PhoneNumber");
                writeAttribute(xs, "phonenum", ui.phoneNumber);
                xs.endTag(null, "PhoneNumber");
                // Each region code gets its own RegionCode element, so a list of three codes
                // yields three sibling elements. A null regionCodes list throws and stops the rest
                // of the document.
                Iterator iterator1 = ui.regionCodes.iterator();
                for (; iterator1.hasNext();) {
                    xs.startTag(null, "RegionCode");
                    writeAttribute(xs, "value", (String)iterator1.next());
                    xs.endTag(null, "RegionCode");
                }
                xs.startTag(null, "MDMDomain");
                writeAttribute(xs, "value", ui.mdmDomain);
                xs.endTag(null, "MDMDomain");
                xs.endTag(null, "AccountInfo");
            }

            xs.endTag(null, "Accounts");
            xs.endDocument();
        } catch (Exception e) {
            e.printStackTrace();
            MdmLogger.error(TAG, e.getMessage());
        }
        // After an exception this still returns whatever the serializer had written, so the XML
        // can be cut short rather than empty.
        return sw.toString();
    }
    
    /**
     * Returns the whole file as bytes, reading 512-byte chunks until read reports -1. Returns null
     * when the file is absent or reading fails, which loadAccounts treats as no accounts.
     */
    private static byte[] readFileBytes(String name) {
        FileInputStream input = null; // Reads file stream 
        byte result[] = null;
        File file = new File(name);

        MdmLogger.debug(TAG, "" + file.getName());
        if (file.exists() == false) {
            MdmLogger.debug(TAG, "没有找到对应的缓存文件！");
            return result;
        }

        try {
            input = new FileInputStream(file);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            byte[] buf = new byte[512];
            for (;;) {
                int len = input.read(buf);
                if (len == -1 ) break;
                os.write(buf, 0, len);
            }
            result = os.toByteArray();
        } catch (Exception e) {
            MdmLogger.error(TAG, "读取缓存时出错：" + e);
            e.printStackTrace();
        } finally {
            // Closing in finally releases the stream on read errors too.
            try {
                if (null != input) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    
    
    
    /**
     * The list is created before the try, so a failure part-way through parsing still returns the
     * accounts whose AccountInfo had already closed. A missing or unreadable file gives an empty
     * list.
     */
    public static List loadAccounts(Context context) {
        List userInfos = new ArrayList();
        try {
            // getExternalFilesDir(null) returns null when shared storage is unavailable; the
            // resulting NullPointerException is caught and an empty list comes back.
            String filePath = context.getExternalFilesDir(null).getPath() + "";
            filePath += "/mdm_auto_account.xml";
            File file = new File(filePath);
            // Falls back to the internal copy that saveAccounts makes with copyFile.
            if (!file.exists()) {
                filePath = context.getFileStreamPath("mdm_auto_account.xml").getPath();
            }
            byte[] buff = readFileBytes(filePath);

            if (buff != null) {
                // The file holds DesUtil-encrypted text, so it must be decrypted before the XML
                // can be parsed.
                ByteArrayInputStream byteIs = new ByteArrayInputStream(
                    DesUtil.decrypt(new String(buff, "UTF-8"))
                        .getBytes("UTF-8"));

                XmlPullParser xmlPullParser = Xml.newPullParser();
                // relaxed: accountsToXml writes attributes with a blank name (hidden strings)
                xmlPullParser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
                xmlPullParser.setInput(byteIs, "utf-8");
                int event = xmlPullParser.getEventType();
                UserInfo userInfo = null; 

                // AccountInfo's start tag opens a new UserInfo, the child tags fill its fields,
                // and its end tag appends it to the list. A child tag seen outside an AccountInfo
                // meets a null userInfo and throws, which ends the load.
                while (XmlPullParser.END_DOCUMENT != event) {
                    switch (event) {
                    case XmlPullParser.START_DOCUMENT: 
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Accounts".equals(xmlPullParser.getName())) {
                        } else if ("AccountInfo".equals(xmlPullParser.getName())) {
                            userInfo = new UserInfo();
                        } else if ("Major".equals(xmlPullParser.getName())) {
                            userInfo.majorCode = xmlPullParser.getAttributeValue(null, "code");
                            userInfo.majorName = xmlPullParser.getAttributeValue(null, "name");
                        } else if ("Version".equals(xmlPullParser.getName())) {
                            userInfo.versionCode = xmlPullParser.getAttributeValue(null, "code");
                            userInfo.version = xmlPullParser.getAttributeValue(null, "version");
                        } else if ("AccountId".equals(xmlPullParser.getName())) {
                            userInfo.accountId = xmlPullParser.getAttributeValue(null, "");
                        } else if ("AccountPwd".equals(xmlPullParser.getName())) {
                            userInfo.accountPwd = xmlPullParser.getAttributeValue(null, "");
                        } else if ("AccountDisplayName".equals(xmlPullParser.getName())) {
                            userInfo.accountDisplayName = xmlPullParser.getAttributeValue(null, "name");
                        } else if ("PhoneNumber".equals(xmlPullParser.getName())) {
                            userInfo.phoneNumber = xmlPullParser.getAttributeValue(null, "phonenum");
                        } else if ("RegionCode".equals(xmlPullParser.getName())) {
                            // Appends rather than replaces, so RegionCode elements are kept in
                            // document order.
                            userInfo.regionCodes.add(xmlPullParser.getAttributeValue(null, "value"));
                        } else if ("MDMDomain".equals(xmlPullParser.getName())) {
                            userInfo.mdmDomain = xmlPullParser.getAttributeValue(null, "value");
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("AccountInfo".equals(xmlPullParser.getName())) {
                            userInfos.add(userInfo);
                            userInfo = null;
                        }
                        break;
                    }
                    event = xmlPullParser.next();
                }
            }
        } catch (Exception e) {
            MdmLogger.error(TAG, e.getMessage());
            e.printStackTrace();
        }
        return userInfos;
    }
    
    /**
     * Stores a hash of the new password in preferences under "user_password_key". Matching
     * accounts receive the unhashed newPwd, which saveAccounts then encrypts into the file.
     */
    public static void updatePassword(Context context, String newPwd) {
        try {
            // null only rewrites the account file (a fresh copy in files/); the password stays.
            if (newPwd == null) {
                saveAccounts(context, loadAccounts(context));
                return;
            }
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            sp.init(context);
            String password = "";
            try {
                // If the hash algorithm is unavailable, the initial value of password is stored
                // instead.
                password = PasswordHasher.hash("" + newPwd + "");
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            sp.setString("user_password_key", password);
            
            List userlist = loadAccounts(context);
            String tenantId = sp.getString("TenantID");
            for (Iterator iterator = userlist.iterator(); iterator.hasNext();) {
                UserInfo ui = (UserInfo)iterator.next();
                // A tenantId of null matches nothing, but the list is still saved. A null
                // majorCode throws, and the catch skips the save.
                if (ui.majorCode.equals(tenantId)) {
                    ui.accountPwd = newPwd;
                }
            }
            
            // Saving goes through saveAccounts, so an empty list here leaves both files as they
            // were.
            saveAccounts(context, userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Copies oldPath into app-private internal storage; mode 0 with openFileOutput overwrites any
     * existing file. Try-with-resources closes both streams even when the copy fails.
     */
    private static void copyFile(Context context, String oldPath, String newFile) {
        try (InputStream inputStream = new FileInputStream(oldPath);
             FileOutputStream outputStream = context.openFileOutput(newFile, 0)) {
            int byteread = 0;
            byte[] buffer = new byte[1024];
            while ((byteread = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, byteread);
            }
        } catch (Exception e) {
            MdmLogger.error(TAG, "复制账户文件时出错：" + e);
            e.printStackTrace();
        }
    }
    
    public static void saveAccounts(Context context, List list) {
        // A null or empty list returns at once, leaving existing files untouched, so this method
        // can never clear the stored accounts.
        if (list != null && list.size() != 0) {
            String dirPath = "";
            dirPath += context.getExternalFilesDir(null).getPath() + "";
            File file = new File(dirPath);
            if(!file.exists() || !file.isDirectory())
            {
                file.mkdirs();
            }
            String accountFile = dirPath;
            accountFile += "/mdm_auto_account.xml";
            File fs = new File(accountFile);
            // Deleting first and creating a fresh file ensures no bytes from a longer earlier file
            // remain.
            if (fs.exists()) {
                fs.delete();
            }
            FileOutputStream fos = null;
            try {
                fs.createNewFile();
                fos = new FileOutputStream(fs);
                byte buff[] = DesUtil.encrypt(accountsToXml(list)).getBytes();
                fos.write(buff);
                fos.close();
                fos = null;
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            
            // The internal copy is made only if the external file exists, so the fallback mirrors
            // the latest external write.
            File saved = new File(accountFile);
            if (saved.exists()) {
                copyFile(context, accountFile, "mdm_auto_account.xml");
            }
        }
    }
    
    /**
     * Writes null as an empty attribute value, which the serializer requires. A null phoneNumber
     * is therefore saved as phonenum="" and loads back as an empty string, not null.
     */
    private static void writeAttribute(
        XmlSerializer xmlSerializer, String name, String value)
        throws IOException {
        xmlSerializer.attribute(null, name, 
            (value != null) ? value : "");
    }

    /**
     * Replaces the region codes of the current tenant's accounts with the given list. A null
     * regionCodes throws at addAll, and the catch skips the save.
     */
    public static void updateRegionCodes(Context context, List regionCodes) {
        try {
            SharedPreferenceUtil sp = SharedPreferenceUtil.getInstance();
            sp.init(context);

            List userlist = loadAccounts(context);
            String tenantId = sp.getString("TenantID");
            for (Iterator iterator = userlist.iterator(); iterator.hasNext();) {
                UserInfo ui = (UserInfo)iterator.next();
                if (ui.majorCode.equals(tenantId)) {
                    ui.regionCodes.clear();
                    ui.regionCodes.addAll(regionCodes);
                }
            }

            saveAccounts(context, userlist);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

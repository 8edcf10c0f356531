/*
 * Wraps the app's calls to one JSON web service. The constructor reads the endpoint, firm token
 * and user name from the default SharedPreferences. It combines them with fixed service
 * credentials and the device ANDROID_ID into a base URL, and each public method extends that URL
 * with "&action=..." and its own query parameters. Requests go through three private transports,
 * doGetAction, doGet and doPostAction, which return the raw body as text; the calling method then
 * parses it with org.json into model objects, picker arrays or a status string. loginCheck writes
 * the user name, password and full name back into the same preferences that later instances read
 * in their constructor.
 */
package com.lanlarix.windeskmobiletkd;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Diğer sınıflara web servisi verilerini yollamak amacıyla yapılmış
 * helper sınıfıdır.
 * WindeskMobile.php web servisine (http) post/get metodlarıyla erişip json alınır.
 */
public class WebServiceHelper {

    /**
     * Static, so one value is shared by every instance of the class. getProduct overwrites it with
     * each record's UNITCODE and getUnit returns it, so it holds the unit of the last product
     * parsed by any helper.
     */
    static String unit;
    /**
     * Stored after the URLs are built; the constructor itself uses the parameter directly.
     */
    Context context;
    /**
     * Default SharedPreferences of the context. loginCheck writes the session values here, and
     * addFireBaseToken reads the user name from here at call time rather than using prefUsername.
     */
    SharedPreferences prefs;
    /**
     * Replaced by a fresh editor on each write in loginCheck, so no other method relies on what it
     * holds between calls.
     */
    SharedPreferences.Editor prefEditor;
    /**
     * Package versionCode, sent by loginCheck as the version parameter; it is 0 when the package
     * lookup fails.
     */
    int versionCode;

    /**
     * Prefix for attachment links that ends in "&id=", so appending an attachment id such as 15
     * gives a complete request. It is built once in the constructor from the token, user name and
     * password stored at that moment.
     */
    public String attachpath;

    /**
     * Read once in the constructor and sent as the username parameter by most actions. A
     * successful loginCheck on this same instance updates the preference but not this field, so
     * the new name is used only by helpers created afterwards.
     */
    private String prefUsername;
    /**
     * Full base request URL that already carries a query string, so every action appends
     * parameters with "&" and never with "?".
     */
    private String endpoint;

    /**
     * Fallback used when the "endpoint" preference has never been set.
     */
    public static String endpointLive = "http://10.159.11.70/windesk/app/webroot/integration/WindeskMobile.php";
    /**
     * Fallback used when the "firmtoken" preference has never been set.
     */
    public  static  String tokenLive = "YOUR_FIRM_TOKEN";
    /**
     * Fallback for the "atchpath" preference. It ends in "?" because the constructor appends
     * "token=" straight after it.
     */
    public static String attachPathLive =  "http://10.159.11.70/windesk/xreadattach.php?";

    /**
     * Service account name that the constructor places in every request URL.
     */
    private static final String wsuser = "wdmobile";
    /**
     * Service account password that the constructor places beside wsuser in every request URL.
     */
    private static final String wspassword = "YOUR_WS_PASSWORD";

    /**
     * Constructor
     * Version code alınır.
     * Login servisi ihtiyacı olan parametreler için user defaults üzerinden getirilir.
     * @param context the context
     */
    public WebServiceHelper(Context context) {

        //GET LOGIN CREDENTIAL INFOS
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Each preference falls back to its matching static default, so a fresh install uses
        // endpointLive and tokenLive until other values are stored.
        String end = prefs.getString("endpoint", endpointLive);
        String atoken = prefs.getString("firmtoken", tokenLive);
        // Empty when nobody has logged in yet; that empty text is then sent as the username
        // parameter.
        this.prefUsername = prefs.getString("username", "");

        // The URL adds "?" itself before use_rest=1, so the stored endpoint must not contain a
        // query string of its own. The ANDROID_ID is concatenated directly onto the token with no
        // separator, so both travel in the one token parameter. Example: token T and device id A
        // give "&token=TA".
        this.endpoint = end + "?use_rest=1&wsusername=" + wsuser + "&wspassword=" + wspassword + "&token=" + atoken + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        //attach api link
        String atch = prefs.getString("atchpath", attachPathLive);
        // Reads the user name and password fresh from preferences instead of using prefUsername,
        // and inserts them unencoded after the token. A caller forms a download request by
        // appending an id, e.g. attachpath + "15".
        this.attachpath = atch + "token=" + atoken + "&username=" + prefs.getString("username","") + "&password=" + prefs.getString("password","")+"&id=";

        this.context = context;

        //VERSION CODE
        try {
            // The build's versionCode is reported to the server in loginCheck.
            versionCode = context.getPackageManager().
                    getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is recorded as version 0 so that construction still completes.
            versionCode = 0;
            e.printStackTrace();
        }
    }

    /**
     * JSON içeriğinin geçerli formatta olup olmadığı kontrol edilir.
     * @param json the json friendly string
     * @return the boolean
     */
    public boolean isJSONValid(String json) {
        // Tries a JSON object first and then an array, so text such as "{...}" or "[...]" counts
        // as valid. Plain text, such as the "Hata" marker from the transports or an HTML page,
        // returns false.
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                return false;
            }
        }
        return true;
    }



    /**
     * Login methodu.
     * WebService ile bağlanılıp success/failed dönmesine göre kullanıcı oturumu açmaya çalışılır.
     * Kullanıcı ve şifre bilgisi başarılı ise User Defaults x kullanıcı adına göre kaydedilir.
     * @param username the username
     * @param password the password
     * @return the string
     */
    public String loginCheck(String username,String password){
        String jsonResult;
        // Only the password goes through URLEncoder.encode; the user name is inserted as given.
        // platform and version identify the client build to the server.
        String url = endpoint + "&action=loginCheck&username=" + username + "&password=" + URLEncoder.encode(password) + "&platform=android&version=" + versionCode;

        // doGetAction returns the literal text "Hata" for any connection or read failure. That
        // marker is checked first so a network error reaches the caller unchanged.
        jsonResult = doGetAction(url);

        if(jsonResult.equals("Hata")) return "Hata";

        // A body that is neither a JSON object nor an array is handed back verbatim instead of
        // being parsed. The caller therefore has to tell server words apart from raw text.
        if(isJSONValid(jsonResult)) {
            try {
                JSONObject jObject = new JSONObject(jsonResult);

                // getString throws when "result" is missing. The catch below then returns the
                // exception message instead of a status word.
                if (jObject.getString("result").equals("success")) {
                    // The full name is taken from the first element of the "record" array. An
                    // empty array throws here, before any preference is written.
                    JSONObject jObjectRecords = jObject.getJSONArray("record").getJSONObject(0);
                    String fullname = jObjectRecords.getString("FULLNAME");

                    //SHAREDPREFERENCE
                    prefEditor = prefs.edit();
                    prefEditor.putString("username", username);
                    prefEditor.putString("password", password);
                    prefEditor.putString("fullname", fullname);
                    prefEditor.apply();
                } else {
                    // Any result other than success clears the stored user name, password and full
                    // name. A failed attempt therefore also removes a previously saved login.
                    prefEditor = prefs.edit();
                    prefEditor.putString("username", "");
                    prefEditor.putString("password", "");
                    prefEditor.putString("fullname", "");
                    prefEditor.apply();
                }

                // The caller receives the server's own result text, whether that is "success" or a
                // failure word.
                return jObject.getString("result");
            } catch (Exception ex) {
                ex.printStackTrace();
                // Parse or key errors are returned as the exception message. The return value is
                // therefore not limited to the words the server sends.
                return ex.getMessage();
            }
        }else{
            return jsonResult;
        }
    }

    /**
     * Logout methodu.
     * WebService ile bağlanılıp success/failed bilgisi dönmesine göre kullanıcı oturumu kapatılır.
     * @return the string
     */
    public String logout(){
        String jsonResult;
        // Uses prefUsername, so the request names the user who was stored when this helper was
        // constructed.
        String url =  endpoint + "&action=logout&username=" + prefUsername;

        jsonResult = doGetAction(url);

        // The "Hata" marker passes through unchanged. Otherwise the method returns the result
        // field or an exception message, and it changes no preferences.
        if(jsonResult.equals("Hata")) return "Hata";

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            return jObject.getString("result");
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    /**
     * AddFireBaseToken methodu.
     * Firebase token bilgisini kullanıcı adına web servisine kaydeder.
     * @param nFirebaseToken the firebase token
     * @return the string
     */
    public String addFireBaseToken(String nFirebaseToken){
        String jsonResult;
        // Reads the user name at call time, so a login done after construction is reflected.
        // "NONE" is used only when the key was never written. An empty name, as left by a failed
        // login, is sent empty.
        String userName = prefs.getString("username", "NONE");

        // The token is URL-encoded; the user name is not.
        String url =  endpoint + "&action=addFireBaseToken&platform=android&username=" + userName + "&firebasetoken=" + URLEncoder.encode(nFirebaseToken);

        jsonResult = doGetAction(url);

        if(jsonResult.equals("Hata")) return "Hata";

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            return jObject.getString("result");
        } catch (Exception ex) {
            ex.printStackTrace();
            return ex.getMessage();
        }
    }

    /**
     * Notifications için iletilen listelerin overview sayfasını doldurmak
     * amacıyla kullanılır.
     * WebService ile bağlanılıp dönen liste bilgileri pars edilerek
     * xlist tablosu oluşturulur.
     * @return xlist object
     */
    public List<Xlist> getLists() {

        // xlist tablosu içeriğini döndürür.
        String jsonResult;
        // Stays empty when the request fails, the body is not JSON or the result is not success.
        // Callers cannot tell these cases apart from a user who has no lists.
        List<Xlist> ListArray = new ArrayList<Xlist>();

        String url =  endpoint + "&action=getLists&username=" + prefUsername;

        jsonResult = doGetAction(url);

        // Logs the raw body under the tag getListRes before parsing, including the "Hata" marker
        // on failure.
        Log.d("getListRes",  jsonResult);


        try {
            // The "Hata" marker is not JSON, so a failed request throws here and the method
            // returns the empty list.
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                // The four objects are parallel maps keyed by list code. listCodes supplies the
                // keys, and the other three supply the name, count and module for each key.
                JSONObject listObj = jObject.getJSONObject("listCodes");
                JSONObject nameObj = jObject.getJSONObject("tabNames");
                JSONObject countObj = jObject.getJSONObject("countArray");
                JSONObject moduleObj = jObject.getJSONObject("listModules");

                // Lists are added in the order keys() yields them; no sorting is done here.
                Iterator listKeys = listObj.keys();

                while (listKeys.hasNext()) {

                    String listCode = (String) listKeys.next();
                    // getString throws when one of the other maps lacks the code. That abandons
                    // the remaining keys, while lists already added are still returned.
                    String listName = nameObj.getString(listCode);

                    String listCount = countObj.getString(listCode);

                    // A count sent as JSON false is read by getString as the text "false" and
                    // replaced with "0" before parsing. Example: countArray {"L1": false} gives
                    // list L1 a count of 0.
                    if (countObj.getString(listCode).equals("false"))
                        listCount = "0";

                    String module = moduleObj.getString(listCode);

                    Xlist list = new Xlist(listCode, listName, Integer.parseInt(listCount),module);
                    ListArray.add(list);
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return ListArray;
    }

    /**
     * Overview tablitosunda ilk açılacak tab için gelecek uyarılarıd depolar.
     * @return the string
     */
    public List<Announcement> getAnnouncements(){

        String jsonResult;
        // Empty on any failure or non-success result, in the same way as getLists.
        List<Announcement> annArray = new ArrayList<Announcement>();

        String url =  endpoint + "&action=getAnnouncements&username=" + prefUsername;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                // An empty "count" string is read as 0. The loop trusts count rather than the
                // array length, so count must not exceed the records array. If it does,
                // getJSONObject throws and only the announcements read so far are returned.
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        Announcement ann = new Announcement();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // NAME and ANNOUNCEMENT are optional. When absent or null, the
                        // Announcement keeps its own defaults for name and desc.
                        if(!jsonObject.isNull("NAME")) ann.name = jsonObject.getString("NAME");
                        if(!jsonObject.isNull("ANNOUNCEMENT")) ann.desc = jsonObject.getString("ANNOUNCEMENT");

                        annArray.add(ann);
                    }
                }
            }
        } catch (JSONException jex){
            jex.printStackTrace();
        }

        return  annArray;
    }

    /**
     * Listede verilmiş olan kriterlere göre list code değişkenlerine uygun issues
     * bilgisini data tablesine dolduran methoddur.
     * @param listCode listeye uygun kod
     * @param page the page
     * @return the list issues
     */
    public List getListIssues(String listCode, int page){
        // Page 0 is treated as page 1, so the first page can be requested with either value.
        if (page == 0) page = 1;

        String jsonResult;
        List<Issue> issueArray = new ArrayList<Issue>();

        // Stays 0 unless a success response is parsed, so a failed call looks like an empty result
        // with no total.
        int totalCount = 0;
        // Pages are fixed at 20 rows and both bounds are derived from the page number. Example:
        // page 3 sends limitStart=40 and limitEnd=60, and page 1 sends 0 and 20.
        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        String url =  endpoint + "&action=getListIssues&username=" + prefUsername + "&listCode=" + listCode +
                "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        jsonResult = doGetAction(url);

        try {
            int count = 0;
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                // count drives the loop over this page's records. totalcount is read separately
                // and returned as the second element of the result. An empty string for either
                // becomes 0.
                count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));

                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        Issue issue = new Issue();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The mapping is shared with getIssues and getIssueDetail, so a renamed
                        // response key needs only one edit.
                        setIssueFromJson(issue,jsonObject);

                        // The SLA block has its own catch, so a malformed SLA never drops the
                        // issue itself. Any SLAs added before the failure remain on the issue.
                        try {
                            if (!jsonObject.isNull("SLA")) {
                                JSONArray jsonSLAs = jsonObject.getJSONArray("SLA");
                                // Exactly the first two SLA entries are read. Example: an array
                                // with one entry adds that entry, then getJSONObject(1) throws,
                                // the error is swallowed and the issue keeps one Sla. With three
                                // entries, the third is ignored.
                                for (int s = 0; s < 2; s++) {
                                    JSONObject sla = jsonSLAs.getJSONObject(s);
                                    // secs arrives as text and is parsed to int. A non-numeric
                                    // value also lands in the silent catch, which stops adding
                                    // SLAs for this issue.
                                    Sla newSla = new Sla(sla.getString("class"), Integer.parseInt(sla.getString("secs")), sla.getString("name"), sla.getString("direction"));
                                    issue.slas.add(newSla);
                                }
                            }
                        } catch (Exception ex) {

                        }

                        issueArray.add(issue);
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }


        // A raw list used as a pair: index 0 holds the List<Issue> and index 1 the Integer total.
        // Callers must cast each element themselves.
        List slArray = new ArrayList();
        slArray.add(issueArray);
        slArray.add(totalCount);

        return slArray;
    }

    private void setIssueFromJson(Issue issue,JSONObject jsonObject) throws JSONException {

        // has() and isNull() together cover both a missing key and an explicit JSON null. In
        // either case ID becomes -1, and the text fields below become "".
        issue.id = (jsonObject.has("ID") && !jsonObject.isNull("ID")) ? Integer.parseInt(jsonObject.getString("ID")) : -1;
        issue.code = (jsonObject.has("CODE") && !jsonObject.isNull("CODE")) ? jsonObject.getString("CODE") : "";
        issue.title = (jsonObject.has("TITLE") && !jsonObject.isNull("TITLE")) ? jsonObject.getString("TITLE") : "";
        issue.relatedcode = (jsonObject.has("RELATEDCODE") && !jsonObject.isNull("RELATEDCODE")) ? jsonObject.getString("RELATEDCODE") : "";
        issue.sumdesc1 = (jsonObject.has("SUMDESC1") && !jsonObject.isNull("SUMDESC1")) ? jsonObject.getString("SUMDESC1") : "";
        issue.cat1 = (jsonObject.has("CAT1") && !jsonObject.isNull("CAT1")) ? jsonObject.getString("CAT1") : "";
        issue.statuscode = (jsonObject.has("STATUSCODE") && !jsonObject.isNull("STATUSCODE")) ? jsonObject.getString("STATUSCODE") : "";
        issue.statusname = (jsonObject.has("STATUSNAME") && !jsonObject.isNull("STATUSNAME")) ? jsonObject.getString("STATUSNAME") : "";
        issue.idate = (jsonObject.has("IDATE") && !jsonObject.isNull("IDATE")) ? jsonObject.getString("IDATE") : "";
        // Field names and keys do not match one to one: location takes LOCNAME, loc takes LOCATION
        // and locName takes LOCTREE.
        issue.location = (jsonObject.has("LOCNAME") && !jsonObject.isNull("LOCNAME")) ? jsonObject.getString("LOCNAME") : "";
        issue.loc = (jsonObject.has("LOCATION") && !jsonObject.isNull("LOCATION")) ? jsonObject.getString("LOCATION") : "";
        issue.locName = (jsonObject.has("LOCTREE") && !jsonObject.isNull("LOCTREE")) ? jsonObject.getString("LOCTREE") : "";
        issue.description = (jsonObject.has("DESCRIPTION") && !jsonObject.isNull("DESCRIPTION")) ? jsonObject.getString("DESCRIPTION") : "";
        issue.contactcode = (jsonObject.has("CONTACTCODE") && !jsonObject.isNull("CONTACTCODE")) ? jsonObject.getString("CONTACTCODE") : "";
        issue.contactname = (jsonObject.has("CONTACTNAME") && !jsonObject.isNull("CONTACTNAME")) ? jsonObject.getString("CONTACTNAME") : "";
        issue.asggroup = (jsonObject.has("ASSIGNMENTGROUP") && !jsonObject.isNull("ASSIGNMENTGROUP")) ? jsonObject.getString("ASSIGNMENTGROUP") : "";
        issue.asggroupname = (jsonObject.has("ASSIGNMENTGROUPNAME") && !jsonObject.isNull("ASSIGNMENTGROUPNAME")) ? jsonObject.getString("ASSIGNMENTGROUPNAME") : "";
        issue.assigneecontactcode = (jsonObject.has("ASSIGNEECONTACTCODE") && !jsonObject.isNull("ASSIGNEECONTACTCODE")) ? jsonObject.getString("ASSIGNEECONTACTCODE") : "";
        // assigneecontactname is filled from ASSIGNEENAME, not from a key with the field's own
        // name.
        issue.assigneecontactname = (jsonObject.has("ASSIGNEENAME") && !jsonObject.isNull("ASSIGNEENAME")) ? jsonObject.getString("ASSIGNEENAME") : "";
        issue.slacode = (jsonObject.has("SLACODE") && !jsonObject.isNull("SLACODE")) ? jsonObject.getString("SLACODE") : "";
        issue.hys = (jsonObject.has("HYS") && !jsonObject.isNull("HYS")) ? jsonObject.getString("HYS") : "";
        issue.hds = (jsonObject.has("HDS") && !jsonObject.isNull("HDS")) ? jsonObject.getString("HDS") : "";
        issue.planneddate = (jsonObject.has("PLANNEDDATE") && !jsonObject.isNull("PLANNEDDATE")) ? jsonObject.getString("PLANNEDDATE") : "";
        issue.planneddesc = (jsonObject.has("PLANNEDDESC") && !jsonObject.isNull("PLANNEDDESC")) ? jsonObject.getString("PLANNEDDESC") : "";
        issue.ani = (jsonObject.has("ANI") && !jsonObject.isNull("ANI")) ? jsonObject.getString("ANI") : "";
        // cfg is filled from the CMDB key.
        issue.cfg = (jsonObject.has("CMDB") && !jsonObject.isNull("CMDB")) ? jsonObject.getString("CMDB") : "";
    }

    /**
     * Verilen listCode değerine bağlı workader liste bilgilerini döndürür.
     * @param listCode listeye uygun kod
     * @param page the page
     * @return the list workorders
     */
    public List getListWorkorders(String listCode, int page){
        // Same paging as getListIssues: 20 rows per page, with page 0 treated as page 1.
        if (page == 0) page = 1;

        String jsonResult;
        List workorderArray = new ArrayList<Workorder>();

        int totalCount = 0;

        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        String url =  endpoint + "&action=getListWorkorders&username=" + prefUsername + "&listCode=" + listCode +
                "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                // count bounds the loop over records, and totalcount is returned beside the items.
                // An empty string for either is read as 0.
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));

                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Workorder workorder = new Workorder();

                        // ID and CODE are required. A missing key throws JSONException, which ends
                        // parsing; the workorders gathered so far and the total already read are
                        // still returned.
                        workorder.id = Integer.parseInt(jsonObject.getString("ID"));
                        workorder.code = jsonObject.getString("CODE");
                        // isNull is true both for a missing key and for JSON null, so each of
                        // these fields falls back to "" instead of throwing.
                        workorder.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                        workorder.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        workorder.modulename = (jsonObject.isNull("MODULENAME") ? "" : jsonObject.getString("MODULENAME"));
                        workorder.modulelocation = (jsonObject.isNull("MODULELOCATION") ? "" : jsonObject.getString("MODULELOCATION"));
                        workorder.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        workorder.iuser = (jsonObject.isNull("IUSER") ? "" : jsonObject.getString("IUSER"));
                        workorder.description = (jsonObject.isNull("DESCRIPTION") ? "" : jsonObject.getString("DESCRIPTION"));
                        workorder.statusname = (jsonObject.isNull("STATUSNAME") ? "" : jsonObject.getString("STATUSNAME"));
                        workorder.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));
                        workorder.idate = (jsonObject.isNull("IDATE") ? "" : jsonObject.getString("IDATE"));
                        workorder.service = (jsonObject.isNull("SERVICE") ? "" : jsonObject.getString("SERVICE"));
                        workorder.responsible = (jsonObject.isNull("RESPONSIBLE") ? "" : jsonObject.getString("RESPONSIBLE"));

                        workorderArray.add(workorder);
                    }
                }
            }
        } catch (JSONException jex){
            jex.printStackTrace();
        }

        List slArray= new ArrayList();
        slArray.add(workorderArray);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * ISSUES tablosuna uygun filtre kriterleri gönderilir.
     * Alınan bilgiler server tarafından döndürülür.
     * @param code the code
     * @param status the status
     * @param cat the cat
     * @param idate the idate
     * @param location the location
     * @param cfg the cfg
     * @param description the description
     * @param page the page
     * @return the issues
     */
    public List getIssues(String code, String status, String cat , String idate,
                          String location, String cfg, String description, int page){

        // Same paging rule as the other list methods: page 0 becomes page 1, and 20 rows make up
        // each page.
        if (page == 0) page = 1;

        List<Issue> issueArray = new ArrayList<Issue>();


        int totalCount = 0;
        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        // Only code, location and description are URL-encoded. String.valueOf turns a null
        // argument into the text "null", so a null description is sent as description=null.
        // status, cat, idate and cfg are inserted as given.
        String url =  endpoint + "&action=getIssues&username=" + prefUsername + "&issueCode=" + URLEncoder.encode(String.valueOf(code)) + "&status=" + status +
                "&category1=" + cat + "&idate=" + idate + "&location=" + URLEncoder.encode(String.valueOf(location)) + "&cmdbCode=" + cfg + "&description=" + URLEncoder.encode(String.valueOf(description)) +
                "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        String jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Issue issue = new Issue();

                        setIssueFromJson(issue,jsonObject);

                        // Same first-two-entries rule for SLAs as getListIssues, with failures
                        // swallowed per issue.
                        try {
                            if(!jsonObject.isNull("SLA")) {
                                JSONArray jsonSLAs = jsonObject.getJSONArray("SLA");
                                for (int s = 0; s < 2; s++) {
                                    JSONObject sla = jsonSLAs.getJSONObject(s);
                                    Sla newSla = new Sla(sla.getString("class"), Integer.parseInt(sla.getString("secs")), sla.getString("name"), sla.getString("direction"));
                                    issue.slas.add(newSla);
                                }
                            }
                        } catch(Exception ex){

                        }

                        issueArray.add(issue);
                    }
                }
            }
        } catch (JSONException jex){
            jex.printStackTrace();
        }

        // Same pair shape as the other paged methods: the items at index 0 and the Integer total
        // at index 1.
        List slArray= new ArrayList();
        slArray.add(issueArray);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * Workorder ekranındaki filtre kriterleri ile eşleşen
     * workerorder bilgileri geri döndürülür.
     * @param workorderCode the workorder code
     * @param status the status
     * @param priority the priority
     * @param idate the idate
     * @param location the location
     * @param device the device
     * @param entityCode the entity code
     * @param page the page
     * @return the workorder
     */
    public List getWorkorder(String workorderCode, String status, String priority , String idate,
                          String location, String device, String entityCode, int page){

        // Page 0 is read as page 1; limitStart and limitEnd follow the same 20-row arithmetic as
        // the other paged calls.
        if (page == 0) page = 1;

        List<Workorder> workorderArray = new ArrayList<Workorder>();

        int totalCount = 0;

        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        // workorderCode, location and device are encoded through String.valueOf, so a null value
        // becomes the text "null". status, priority, idate and entityCode are inserted unencoded.
        String url =  endpoint + "&action=getWorkorder&username=" + prefUsername + "&workorderCode=" + URLEncoder.encode(String.valueOf(workorderCode)) + "&status=" + status +
                "&priority=" + priority + "&idate=" + idate + "&location=" + URLEncoder.encode(String.valueOf(location)) + "&device=" + URLEncoder.encode(String.valueOf(device)) + "&entityCode=" + entityCode +
                "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        String jsonResult;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));
                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Workorder workorder = new Workorder();

                        // ID and CODE are required here too. A missing one stops the loop, and the
                        // rows parsed before it are kept.
                        workorder.id = Integer.parseInt(jsonObject.getString("ID"));
                        workorder.code = jsonObject.getString("CODE");
                        workorder.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        workorder.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                        workorder.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        workorder.modulename = (jsonObject.isNull("MODULENAME") ? "" : jsonObject.getString("MODULENAME"));
                        workorder.modulelocation = (jsonObject.isNull("MODULELOCATION") ? "" : jsonObject.getString("MODULELOCATION"));
                        workorder.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));
                        // In this search, statusname comes from IS_EMRI_DURUMU, while
                        // getListWorkorders and getWorkorderDetail read STATUSNAME.
                        workorder.statusname = (jsonObject.isNull("IS_EMRI_DURUMU") ? "" : jsonObject.getString("IS_EMRI_DURUMU"));
                        workorder.responsible = (jsonObject.isNull("RESPONSIBLE") ? "" : jsonObject.getString("RESPONSIBLE"));
                        workorder.iuser = (jsonObject.isNull("IUSER") ? "" : jsonObject.getString("IUSER"));
                        workorder.idate = (jsonObject.isNull("IDATE") ? "" : jsonObject.getString("IDATE"));
                        workorder.planned_startdate = (jsonObject.isNull("PLANNED_STARTDATE") ? "" : jsonObject.getString("PLANNED_STARTDATE"));
                        workorder.planned_enddate = (jsonObject.isNull("PLANNED_ENDDATE") ? "" : jsonObject.getString("PLANNED_ENDDATE"));
                        // The time and downtime fields default to "0" instead of "". Example: a
                        // null PLANNED_TIME yields "0", while a null PLANNED_STARTDATE yields "".
                        workorder.planned_time = (jsonObject.isNull("PLANNED_TIME") ? "0" : jsonObject.getString("PLANNED_TIME"));
                        workorder.priority = (jsonObject.isNull("PRIORITY") ? "" : jsonObject.getString("PRIORITY"));
                        workorder.actual_startdate = (jsonObject.isNull("ACTUAL_STARTDATE") ? "" : jsonObject.getString("ACTUAL_STARTDATE"));
                        workorder.actual_enddate = (jsonObject.isNull("ACTUAL_ENDDATE") ? "" : jsonObject.getString("ACTUAL_ENDDATE"));
                        workorder.actual_time = (jsonObject.isNull("ACTUAL_TIME") ? "0" : jsonObject.getString("ACTUAL_TIME"));
                        workorder.downtime = (jsonObject.isNull("DOWNTIME") ? "0" : jsonObject.getString("DOWNTIME"));
                        workorder.permissionneed = (jsonObject.isNull("PERMISSIONNEED") ? "" : jsonObject.getString("PERMISSIONNEED"));
                        workorder.closeneed = (jsonObject.isNull("CLOSENEED") ? "" : jsonObject.getString("CLOSENEED"));
                        workorder.worksafetyneed = (jsonObject.isNull("WORKSAFETYNEED") ? "" : jsonObject.getString("WORKSAFETYNEED"));
                        workorder.enfectionrisk = (jsonObject.isNull("ENFECTIONRISK") ? "" : jsonObject.getString("ENFECTIONRISK"));
                        workorder.description = (jsonObject.isNull("DESCRIPTION") ? "" : jsonObject.getString("DESCRIPTION"));
                        workorder.service = (jsonObject.isNull("SERVICE") ? "" : jsonObject.getString("SERVICE"));

                        workorderArray.add(workorder);
                    }
                }
            }
        } catch (JSONException jex){
            jex.printStackTrace();
        }
        List slArray= new ArrayList();
        slArray.add(workorderArray);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * Verilen issue code değerine uygun detaylı bilgileri getiren methoddur.
     * @param issueCode the issue code
     * @return the issue detail
     */
    public Issue getIssueDetail(String issueCode){

        String jsonResult;
        Issue issue = new Issue();

        // No username is sent for this action, only the issue code, and the code is not encoded.
        String url =  endpoint + "&action=getIssueDetail&issueCode=" + issueCode;
        jsonResult = doGetAction(url);

        // Logs the raw body under the tag result before parsing.
        Log.v("result", jsonResult);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            // Both a non-success result and a parse failure return null. Callers must treat null
            // as "no detail" without learning the reason.
            if (jObject.getString("result").equals("success")) {
                // The issue is read from a single "detail" object, not a records array. A missing
                // detail throws and leads to null.
                JSONObject jsonObject = jObject.getJSONObject("detail");

                setIssueFromJson(issue,jsonObject);

                // A failing SLA entry still returns the issue, with the SLAs added before the
                // failure.
                try {
                    if(!jsonObject.isNull("SLA")) {
                        JSONArray jsonSLAs = jsonObject.getJSONArray("SLA");
                        for (int s = 0; s < 2; s++) {
                            JSONObject sla = jsonSLAs.getJSONObject(s);
                            Sla newSla = new Sla(sla.getString("class"), Integer.parseInt(sla.getString("secs")), sla.getString("name"), sla.getString("direction"));
                            issue.slas.add(newSla);
                        }
                    }
                } catch (Exception ex) {

                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }


        return issue;
    }

    /**
     * Detayı istenen workorder kodunun detay bilgilerini form olarak döndürecektir.
     * @param workorderCode the workorder code
     * @return the workorder detail
     */
    public Workorder getWorkorderDetail(String workorderCode){

        String jsonResult;
        Workorder workorder = new Workorder();

        // Only the workorder code is sent, unencoded, without the user name.
        String url =  endpoint + "&action=getWorkorderDetail&workorderCode=" + workorderCode;
        jsonResult = doGetAction(url);

        Log.v("result", jsonResult);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                JSONObject jsonObject = jObject.getJSONObject("detail");

                // ID and CODE are required. If either is missing, getString throws and the method
                // returns null. Here statusname is read from STATUSNAME.
                workorder.id = Integer.parseInt(jsonObject.getString("ID"));
                workorder.code = jsonObject.getString("CODE");
                workorder.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                workorder.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                workorder.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                workorder.modulename = (jsonObject.isNull("MODULENAME") ? "" : jsonObject.getString("MODULENAME"));
                workorder.modulelocation = (jsonObject.isNull("MODULELOCATION") ? "" : jsonObject.getString("MODULELOCATION"));
                workorder.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));
                workorder.statusname = (jsonObject.isNull("STATUSNAME") ? "" : jsonObject.getString("STATUSNAME"));
                workorder.responsible = (jsonObject.isNull("RESPONSIBLE") ? "" : jsonObject.getString("RESPONSIBLE"));
                workorder.iuser = (jsonObject.isNull("IUSER") ? "" : jsonObject.getString("IUSER"));
                workorder.idate = (jsonObject.isNull("IDATE") ? "" : jsonObject.getString("IDATE"));
                workorder.planned_startdate = (jsonObject.isNull("PLANNED_STARTDATE") ? "" : jsonObject.getString("PLANNED_STARTDATE"));
                workorder.planned_enddate = (jsonObject.isNull("PLANNED_ENDDATE") ? "" : jsonObject.getString("PLANNED_ENDDATE"));
                // Time and downtime fields again default to "0" when null, matching getWorkorder.
                workorder.planned_time = (jsonObject.isNull("PLANNED_TIME") ? "0" : jsonObject.getString("PLANNED_TIME"));
                workorder.priority = (jsonObject.isNull("PRIORITY") ? "" : jsonObject.getString("PRIORITY"));
                workorder.actual_startdate = (jsonObject.isNull("ACTUAL_STARTDATE") ? "" : jsonObject.getString("ACTUAL_STARTDATE"));
                workorder.actual_enddate = (jsonObject.isNull("ACTUAL_ENDDATE") ? "" : jsonObject.getString("ACTUAL_ENDDATE"));
                workorder.actual_time = (jsonObject.isNull("ACTUAL_TIME") ? "0" : jsonObject.getString("ACTUAL_TIME"));
                workorder.downtime = (jsonObject.isNull("DOWNTIME") ? "0" : jsonObject.getString("DOWNTIME"));
                workorder.permissionneed = (jsonObject.isNull("PERMISSIONNEED") ? "" : jsonObject.getString("PERMISSIONNEED"));
                workorder.closeneed = (jsonObject.isNull("CLOSENEED") ? "" : jsonObject.getString("CLOSENEED"));
                workorder.worksafetyneed = (jsonObject.isNull("WORKSAFETYNEED") ? "" : jsonObject.getString("WORKSAFETYNEED"));
                workorder.enfectionrisk = (jsonObject.isNull("ENFECTIONRISK") ? "" : jsonObject.getString("ENFECTIONRISK"));
                workorder.description = (jsonObject.isNull("DESCRIPTION") ? "" : jsonObject.getString("DESCRIPTION"));
                workorder.service = (jsonObject.isNull("SERVICE") ? "" : jsonObject.getString("SERVICE"));
            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }

        return workorder;
    }

    /**
     * Verilen issue kodunun activites bilgisini getiren methoddur.
     * @param issuecode the issuecode
     * @return the issue activities
     */
    public List<IssueActivity> getIssueActivities(String issuecode){

        // Unlike the paged lists, a non-success or unparsable response returns null here, while
        // success with count 0 returns an empty list.
        List<IssueActivity> activityArray = new ArrayList<IssueActivity>();

        String jsonResult;

        String url =  endpoint + "&action=getIssueActivities&issueCode=" + issuecode;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        IssueActivity iActivity = new IssueActivity();
                        // ID, NAME and IDATE are required. If any of them is missing, the method
                        // returns null and discards the activities already parsed.
                        iActivity.id = Integer.parseInt(jsonObject.getString("ID"));
                        iActivity.name = jsonObject.getString("NAME");
                        iActivity.idate = jsonObject.getString("IDATE");

                        // Optional fields are set only when present and non-null, so absent ones
                        // keep the IssueActivity defaults.
                        if(!jsonObject.isNull("DESCRIPTION")) iActivity.description = jsonObject.getString("DESCRIPTION");
                        if(!jsonObject.isNull("IUSER")) iActivity.iuser = jsonObject.getString("IUSER");
                        if(!jsonObject.isNull("IUSERNAME")) iActivity.iusername = jsonObject.getString("IUSERNAME");
                        if(!jsonObject.isNull("LOCATIONCODE")) iActivity.locationcode = jsonObject.getString("LOCATIONCODE");
                        if(!jsonObject.isNull("ADDITIONALTIME")) iActivity.additionaltime = jsonObject.getString("ADDITIONALTIME");

                        activityArray.add(iActivity);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  activityArray;
    }

    /**
     * Detay istenen issue için workorder aktivite bilgileri geri döndürülür.
     * @param workorderCode the workorder code
     * @return the workorder activities
     */
    public List<IssueActivity> getWorkorderActivities(String workorderCode){

        // Same null-versus-empty contract as getIssueActivities, and the same IssueActivity type
        // for each item.
        List<IssueActivity> activityArray = new ArrayList<IssueActivity>();

        String jsonResult;

        String url =  endpoint + "&action=getWorkorderActivities&workorderCode=" + workorderCode;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        IssueActivity iActivity = new IssueActivity();
                        // ID, NAME and IDATE are required, as in getIssueActivities. A missing one
                        // makes the whole call return null.
                        iActivity.id = Integer.parseInt(jsonObject.getString("ID"));
                        iActivity.name = jsonObject.getString("NAME");
                        iActivity.idate = jsonObject.getString("IDATE");

                        // ADDITIONALTIME is not read for workorder activities, so additionaltime
                        // keeps its default.
                        if(!jsonObject.isNull("DESCRIPTION")) iActivity.description = jsonObject.getString("DESCRIPTION");
                        if(!jsonObject.isNull("IUSER")) iActivity.iuser = jsonObject.getString("IUSER");
                        if(!jsonObject.isNull("IUSERNAME")) iActivity.iusername = jsonObject.getString("IUSERNAME");
                        if(!jsonObject.isNull("LOCATIONCODE")) iActivity.locationcode = jsonObject.getString("LOCATIONCODE");

                        activityArray.add(iActivity);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  activityArray;
    }

    /**
     * Detay istenen issue için kaynak bilgilerini döndürür.
     * @param workorderCode the workorder code
     * @return the workorder resources
     */
    public List<Wo_resource> getWorkorderResources(String workorderCode){

        // null on a non-success result or a parse error; an empty list when success comes with
        // count 0.
        List<Wo_resource> resourceArray = new ArrayList<Wo_resource>();

        String jsonResult;

        String url =  endpoint + "&action=getWorkorderResources&workorderCode=" + workorderCode;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                // count bounds the loop, so it must not exceed the records array or the call
                // returns null.
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Wo_resource wo_resource = new Wo_resource();

                        // Every field is optional and defaults to "", so a record only fails when
                        // it is not a JSON object.
                        wo_resource.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                        wo_resource.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        wo_resource.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        wo_resource.vardiya = (jsonObject.isNull("VARDIYA") ? "" : jsonObject.getString("VARDIYA"));

                        resourceArray.add(wo_resource);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  resourceArray;
    }

    /**
     * Detay istenen issue için çalışmada kullanılan yedek parça bilgilerini döndürür.
     * @param workorderCode the workorder code
     * @return the workorder spareparts
     */
    public List<Wo_materials> getWorkorderSpareparts(String workorderCode){

        // Same contract as getWorkorderResources: null on failure, and empty on a zero count.
        List<Wo_materials> materialsArray = new ArrayList<Wo_materials>();

        String jsonResult;

        String url =  endpoint + "&action=getWorkorderSpareparts&workorderCode=" + workorderCode;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Wo_materials wo_materials = new Wo_materials();

                        // All five fields are optional and default to "".
                        wo_materials.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                        wo_materials.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        wo_materials.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        // AMOUNT and UNIT are kept as text and are not converted here.
                        wo_materials.amount = (jsonObject.isNull("AMOUNT") ? "" : jsonObject.getString("AMOUNT"));
                        wo_materials.unit = (jsonObject.isNull("UNIT") ? "" : jsonObject.getString("UNIT"));

                        materialsArray.add(wo_materials);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  materialsArray;
    }

    /**
     * Detay istenen iş emri için servis (fatura) bilgilerini döndürür.
     * @param workorderCode the workorder code
     * @return the workorder services
     */
    public List<Wo_services> getWorkorderServices(String workorderCode){

        // null on failure, and an empty list when the server returns no services.
        List<Wo_services> servicesArray = new ArrayList<Wo_services>();

        String jsonResult;

        String url =  endpoint + "&action=getWorkorderServices&workorderCode=" + workorderCode;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Wo_services wo_services = new Wo_services();

                        // MODULE is not read here, unlike for resources and spare parts. TOTAL
                        // stays a string, and "" when null.
                        wo_services.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        wo_services.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        wo_services.company = (jsonObject.isNull("COMPANY") ? "" : jsonObject.getString("COMPANY"));
                        wo_services.total = (jsonObject.isNull("TOTAL") ? "" : jsonObject.getString("TOTAL"));

                        servicesArray.add(wo_services);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  servicesArray;
    }

    /**
     * Detay istenen issue için worklog bilgilerini döndürür.
     * @param workorderCode the workorder code
     * @return the worklog
     */
    public List<Wo_worklogs> getWorkorderWorklogs(String workorderCode){

        // null on failure, and an empty list when the server reports no worklog rows.
        List<Wo_worklogs> worklogsArray = new ArrayList<Wo_worklogs>();
        String jsonResult;

        String url =  endpoint + "&action=getWorkorderWorklogs&workorderCode=" + workorderCode;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Wo_worklogs wo_worklogs = new Wo_worklogs();

                        // All four fields are optional. EFFORT stays text, with "" for a missing
                        // value.
                        wo_worklogs.module = (jsonObject.isNull("MODULE") ? "" : jsonObject.getString("MODULE"));
                        wo_worklogs.modulecode = (jsonObject.isNull("MODULECODE") ? "" : jsonObject.getString("MODULECODE"));
                        wo_worklogs.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        wo_worklogs.effort = (jsonObject.isNull("EFFORT") ? "" : jsonObject.getString("EFFORT"));


                        worklogsArray.add(wo_worklogs);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  worklogsArray;
    }

    /**
     * Detay istenen issue için ilgili bilgilerini döndürür.
     * @param module the module
     * @param workorderCode the workorder code
     * @return the related
     */
    public List<Wo_related> getRelated(String module, String workorderCode){

        List<Wo_related> relatedArray = new ArrayList<Wo_related>();
        String jsonResult;

        // The module argument is sent as the modulecode parameter. Neither value is encoded.
        String url =  endpoint + "&action=getRelated&modulecode=" + module + "&workorderCode=" + workorderCode;

        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {

                // An empty count string is read as 0, which skips the loop and returns an empty
                // list.
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));

                if (count > 0) {

                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        Wo_related wo_related = new Wo_related();

                        // All eleven fields are optional and default to "" when missing or null.
                        wo_related.code = (jsonObject.isNull("CODE") ? "" : jsonObject.getString("CODE"));
                        wo_related.business_code = (jsonObject.isNull("BUSINESS_CODE") ? "" : jsonObject.getString("BUSINESS_CODE"));
                        wo_related.business_name = (jsonObject.isNull("BUSINESS_NAME") ? "" : jsonObject.getString("BUSINESS_NAME"));
                        wo_related.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        wo_related.locationcode = (jsonObject.isNull("LOCATIONCODE") ? "" : jsonObject.getString("LOCATIONCODE"));
                        wo_related.serialno = (jsonObject.isNull("SERIALNO") ? "" : jsonObject.getString("SERIALNO"));
                        wo_related.loccode = (jsonObject.isNull("LOCCODE") ? "" : jsonObject.getString("LOCCODE"));
                        wo_related.locname = (jsonObject.isNull("LOCNAME") ? "" : jsonObject.getString("LOCNAME"));
                        wo_related.building = (jsonObject.isNull("BUILDING") ? "" : jsonObject.getString("BUILDING"));
                        wo_related.floor = (jsonObject.isNull("FLOOR") ? "" : jsonObject.getString("FLOOR"));
                        wo_related.wing = (jsonObject.isNull("WING") ? "" : jsonObject.getString("WING"));

                        relatedArray.add(wo_related);

                    }
                }

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }
        return  relatedArray;
    }

    /**
     * Detay istenen issue için dosya ekleri bilgilerini döndürür.
     * @param workorderCode the workorder code
     * @return the workorder attachments
     */
    public List<WorkerorderAttachment> getWorkorderAttachments(String workorderCode){
        String jsonResult;

        List<WorkerorderAttachment> list_WorkerorderAttachments = new ArrayList<WorkerorderAttachment>();
        WorkerorderAttachment workerorderAttachment;

        // Only the workorder code is sent.
        String url =  endpoint + "&action=getWorkorderAttachments&workorderCode=" + workorderCode;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        workerorderAttachment = new WorkerorderAttachment();
                        // ID and IDATE are required, so a record missing either makes the method
                        // return null. NAME, FILENAME and DISPFILENAME are optional and keep their
                        // defaults when absent.
                        workerorderAttachment.id = Integer.parseInt(jsonObject.getString("ID"));

                        if(!jsonObject.isNull("NAME")) workerorderAttachment.name = jsonObject.getString("NAME");

                        workerorderAttachment.idate = jsonObject.getString("IDATE");

                        if(!jsonObject.isNull("FILENAME")) workerorderAttachment.filename = jsonObject.getString("FILENAME");
                        if(!jsonObject.isNull("DISPFILENAME")) workerorderAttachment.dispfilename = jsonObject.getString("DISPFILENAME");

                        list_WorkerorderAttachments.add(workerorderAttachment);
                    }
                }
            } else return null;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return null;
        }
        return list_WorkerorderAttachments;
    }

    /**
     * Notlar ile ilgili bilgileri vermek üzere module bilgisi paketleriyle iletmek üzere kullanılır.
     * @param module the module
     * @param moduleCode the module code
     * @return the notes
     */
    public List<Notes> getNotes(String module, String moduleCode){
        String jsonResult;

        List<Notes> list_Notes = new ArrayList<Notes>();
        Notes note;

        // module and moduleCode identify the record the notes belong to. Both are sent unencoded.
        String url =  endpoint + "&action=getNotes&module=" + module + "&moduleCode=" + moduleCode;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        note = new Notes();

                        // IUSER, BODY and IDATE all default to "", so no note field is mandatory.
                        note.iuser = (jsonObject.isNull("IUSER") ? "" : jsonObject.getString("IUSER"));
                        note.body = (jsonObject.isNull("BODY") ? "" : jsonObject.getString("BODY"));
                        note.idate = (jsonObject.isNull("IDATE") ? "" : jsonObject.getString("IDATE"));

                        list_Notes.add(note);
                    }
                }
            } else return null;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return null;
        }
        return list_Notes;
    }

    /**
     * Fotoğral ekleri bilgilerini dönürmek üzere get issue isteğidir.
     * @param issueCode the issue code
     * @return the issue attachments
     */
    public List<IssueAttachment> getIssueAttachments(String issueCode){
        String jsonResult;

        List<IssueAttachment> list_IssueAttachments = new ArrayList<IssueAttachment>();
        IssueAttachment issueAttachment;

        // Same shape as getWorkorderAttachments, but keyed by issue code.
        String url =  endpoint + "&action=getIssueAttachments&issueCode=" + issueCode;
        jsonResult = doGetAction(url);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                 if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        issueAttachment = new IssueAttachment();
                        // ID and IDATE are mandatory here too; a record missing either returns
                        // null for the whole call.
                        issueAttachment.id = Integer.parseInt(jsonObject.getString("ID"));

                        if(!jsonObject.isNull("NAME")) issueAttachment.name = jsonObject.getString("NAME");

                        issueAttachment.idate = jsonObject.getString("IDATE");

                        if(!jsonObject.isNull("FILENAME")) issueAttachment.filename = jsonObject.getString("FILENAME");
                        if(!jsonObject.isNull("DISPFILENAME")) issueAttachment.dispfilename = jsonObject.getString("DISPFILENAME");

                        list_IssueAttachments.add(issueAttachment);
                    }
                 }
            } else return null;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return null;
        }
        return list_IssueAttachments;
    }

    /**
     * Statuses list.
     *
     * @return the list
     */
    public String[][] getStatuses() {
        // When Cache already holds a status table it is returned directly, so only the first
        // successful call reaches the server.
        if (Cache.getIssueStatuses() != null)
            return Cache.getIssueStatuses();

        String[][] statuses = null;

        // Fallback holding only the placeholder column. It has three rows, like the full table, so
        // callers can index rows 0 to 2 in either case.
        String[][] emptyStatuses = new String[3][1];
        emptyStatuses[0][0] = "";
        emptyStatuses[1][0] = "Durumu (Seçiniz)";
        emptyStatuses[2][0] = "";

        String url = endpoint + "&action=getStatuses";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // Row 0 holds codes, row 1 display names and row 2 parent codes, with column 0
                    // as the placeholder entry. Example: count 2 gives a 3-by-3 array whose
                    // columns 1 and 2 come from records 0 and 1.
                    statuses = new String[3][count + 1];

                    statuses[0][0] = "";
                    statuses[1][0] = "Durumu (Seçiniz)";
                    statuses[2][0] = "";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject status = jsonArray.getJSONObject(i - 1);

                        statuses[0][i] = status.getString("CODE");
                        statuses[1][i] = status.getString("STATUSNAME");
                        statuses[2][i] = status.getString("PARENTCODE");
                    }

                    // Only a non-empty table is cached, so a failed or empty response is retried
                    // on the next call.
                    Cache.setIssueStatuses(statuses);
                }
            }
            else return emptyStatuses;

        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyStatuses;
        }

        // statuses is still null when success came with count 0, so the placeholder table is
        // returned.
        if (statuses == null)
            return emptyStatuses;
        else
            return statuses;
    }

    /**
     * Xdrp durum sağlamak için oluşturulan methoddu.
     *
     * @param uniquevalue the uniquevalue
     * @return the xdrp statuses
     */
    public String[][] getXdrpStatuses(String uniquevalue) {

        // Two rows, value and display text, with the placeholder in column 0.
        String[][] emptyStatuses = new String[2][1];
        emptyStatuses[0][0] = "";
        emptyStatuses[1][0] = "(Seçiniz)";
        String[][] statuses = null;

        String url = endpoint + "&action=getXdrpStatuses&uniquevalue=" + uniquevalue;
        // Goes through doGet, which replaces the calling thread's StrictMode policy and connects
        // explicitly, rather than doGetAction. uniquevalue is sent unencoded.
        String jsonResult = doGet(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            String result = jsonObject.getString("result");
            if (result.equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                 if (count > 0) {
                     // Column i holds records[i-1], with REALVALUE in row 0 and DISPVALUE in row
                     // 1, so column 0 stays free for the placeholder.
                     statuses = new String[2][count + 1];
                     statuses[0][0] = "";
                     statuses[1][0] = "(Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject status = jsonArray.getJSONObject(i - 1);
                        String newStatus = status.getString("REALVALUE");
                        String newStatusName = status.getString("DISPVALUE");

                        statuses[0][i] = newStatus;
                        statuses[1][i] = newStatusName;
                    }
                }
            }
            else return emptyStatuses;

        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyStatuses;
        }

        if (statuses == null)
            return emptyStatuses;
        else
            return statuses;
    }

    /**
     * Workorder list.
     *
     * @return the list
     */
    public String[][] getWorkorderStatuses() {
        // Same REALVALUE/DISPVALUE layout as getXdrpStatuses, but fetched through doGetAction and
        // not cached, unlike getStatuses.
        String[][] emptyStatuses = new String[2][1];
        emptyStatuses[0][0] = "";
        emptyStatuses[1][0] = "Durumu (Seçiniz)";
        String[][] statuses = null;


        String url = endpoint + "&action=getWorkorderStatuses";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                // Only a positive count replaces the placeholder table. A success response with
                // count 0 still returns the placeholder array.
                if (count > 0) {
                    statuses = new String[2][count + 1];
                    statuses[0][0] = "";
                    statuses[1][0] = "Durumu (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject status = jsonArray.getJSONObject(i - 1);
                        String newStatus = status.getString("REALVALUE");
                        String newStatusName = status.getString("DISPVALUE");

                        statuses[0][i] = newStatus;
                        statuses[1][i] = newStatusName;
                    }
                }
            }
            else return emptyStatuses;

        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyStatuses;
        }

        if (statuses == null)
            return emptyStatuses;
        else
            return statuses;
    }

    /**
     * Öncelik listesini yazdırmak için kullanılan methoddur.
     * @return the workorder priorities
     */
    public String[][] getWorkorderPriority() {
        // Priority codes go in row 0 and display names in row 1, after the placeholder column.
        String[][] emptyPriorities = new String[2][1];
        emptyPriorities[0][0] = "";
        emptyPriorities[1][0] = "Öncelik (Seçiniz)";
        String[][] priorities = null;

        String url = endpoint + "&action=getWorkorderPriority";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // Sized count + 1 so that record i - 1 lands in column i.
                    priorities = new String[2][count + 1];
                    priorities[0][0] = "";
                    priorities[1][0] = "Öncelik (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject priority = jsonArray.getJSONObject(i - 1);
                        String priorityCode = priority.getString("REALVALUE");
                        String priorityName = priority.getString("DISPVALUE");

                        priorities[0][i] = priorityCode;
                        priorities[1][i] = priorityName;
                    }
                }
            }
            else return emptyPriorities;

        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyPriorities;
        }

        if (priorities == null)
            return emptyPriorities;
        else
            return priorities;
    }

    /**
     * Category 1 list.
     *
     * @return the list
     */
    public String[][] getCategory1List() {
        String[][] emptyCategories = new String[2][1];
        emptyCategories[0][0] = "";
        emptyCategories[1][0] = "Hizmet (Seçiniz)";
        String[][] categories = null;

        // The list is filtered by prefUsername. CODE fills row 0 and NAME fills row 1.
        String url =  endpoint + "&action=getCategory1List&username=" + prefUsername;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    // A parse error partway through the loop returns the placeholder array, not a
                    // partly filled one.
                    categories = new String[2][count + 1];
                    categories[0][0] = "";
                    categories[1][0] = "Hizmet (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject category = jsonArray.getJSONObject(i - 1);
                        String cat1 = category.getString("CODE");
                        String cat1Name = category.getString("NAME");

                        categories[0][i] = cat1;
                        categories[1][i] = cat1Name;
                    }

                }
            }
            else return emptyCategories;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyCategories;
        }

        if (categories == null)
            return emptyCategories;
        else
            return categories;
    }

    /**
     * tüm bakım, onarım, talep tiplerinin asyn tab bilgilerini döndürmek için kullanılan methoddur.
     * @param issueCode the issue code
     * @return the live select asg groups
     */
    public String[][] getLiveSelectAsgGroups(String issueCode) {
        String[][] emptyAsgGroups = new String[2][1];
        emptyAsgGroups[0][0] = "";
        emptyAsgGroups[1][0] = "Atama Grubu (Seçiniz)";
        String[][] asgGroups = null;

        // The issue code selects which assignment groups are returned. It is sent unencoded.
        String url =  endpoint + "&action=getLiveSelectAsgGroups&issueCode=" + issueCode;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // CODE fills row 0 and NAME fills row 1, starting at column 1.
                    asgGroups = new String[2][count + 1];
                    asgGroups[0][0] = "";
                    asgGroups[1][0] = "Atama Grubu (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject asgGroup = jsonArray.getJSONObject(i - 1);
                        String asgGroupCode = asgGroup.getString("CODE");
                        String asgGroupName = asgGroup.getString("NAME");

                        asgGroups[0][i] = asgGroupCode;
                        asgGroups[1][i] = asgGroupName;
                    }

                }
            }
            else return emptyAsgGroups;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyAsgGroups;
        }

        if (asgGroups == null)
            return emptyAsgGroups;
        else
            return asgGroups;
    }

    /**
     * Bakım, onarım, talep tiplerinin async tab için users bilgileridir.
     * @param asgGroupCode the asg group code
     * @return the live select users
     */
    public String[][] getLiveSelectUsers(String asgGroupCode) {
        String[][] emptyAsgUsers = new String[2][1];
        emptyAsgUsers[0][0] = "";
        emptyAsgUsers[1][0] = "Atanan Kişi (Seçiniz)";
        String[][] asgUsers = null;

        // Takes an assignment group code and returns its users, with CODE in row 0 and FULLNAME in
        // row 1.
        String url =  endpoint + "&action=getLiveSelectUsers&asgGroupCode=" + asgGroupCode;
        String jsonResult = doGetAction(url);


        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // The array exists only for a positive count; otherwise the placeholder with
                    // its single column is returned.
                    asgUsers = new String[2][count + 1];

                    asgUsers[0][0] = "";
                    asgUsers[1][0] = "Atanan Kişi (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject asgUser = jsonArray.getJSONObject(i - 1);
                        String asgUserName = asgUser.getString("CODE");
                        String asgUserFullName = asgUser.getString("FULLNAME");

                        asgUsers[0][i] = asgUserName;
                        asgUsers[1][i] = asgUserFullName;
                    }
                }
            }
            else return emptyAsgUsers;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyAsgUsers;
        }

        if (asgUsers == null)
            return emptyAsgUsers;
        else
            return asgUsers;
    }

    /**
     * Not ekleyer methodur.
     *
     * @param module the module
     * @param modulecode the modulecode
     * @param body the body
     * @return the string [ ]
     */
    public String[] addNote(String module, String modulecode, String body) {
        // module, user and record code travel in the URL, while the note body is posted as a form
        // field, where UrlEncodedFormEntity encodes it as UTF-8.
        String url =  endpoint + "&action=addNote&module=" + module + "&username=" + prefUsername + "&moduleCode=" + modulecode;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", body));

        String jsonResult = doPostAction(url,params);
        Log.v("result", jsonResult);

        // Stays null when the body cannot be parsed. That includes the empty text doPostAction
        // returns after a transport failure.
        String[] result = null;

        try {
            JSONObject jsonResults = new JSONObject(jsonResult);
            // Allocated only after parsing succeeds. If "success" is present but "info" is
            // missing, getString throws before either slot is filled, and the caller gets a
            // two-element array of nulls.
            result = new String[2];
            String success, info;
            if (!jsonResults.isNull("success")) {
                // The boolean is turned back into the text "true" or "false", so callers compare
                // strings.
                success = Boolean.toString(jsonResults.getBoolean("success"));
                info = jsonResults.getString("info");
                result[0] = success;
                result[1] = info;
            } else {
                // A response without "success" is reported as "false" with empty info.
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Gerçekleşen bakım süresi alanın kaydını yakalamak için kullanılan methoddur.
     *
     * @param workorderCode the workorder code
     * @param modulecode the modulecode
     * @param type the type
     * @return the string [ ]
     */
    public String[] workorderActualDateAction(String workorderCode, String modulecode, String type) {
        // type is sent twice, once in the query string and once as a posted form field.
        String url =  endpoint + "&action=workorderActualDateAction&workorderCode=" + workorderCode + "&username=" + prefUsername + "&type=" + type;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("type", type));

        String jsonResult = doPostAction(url,params);

        Log.v("result", jsonResult);

        // Same contract as addNote: null for an unparsable body, otherwise success text in slot 0
        // and info in slot 1.
        String[] result = null;

        try {
            JSONObject jsonResults = new JSONObject(jsonResult);
            result = new String[2];
            String success, info;
            if (!jsonResults.isNull("success")) {
                success = Boolean.toString(jsonResults.getBoolean("success"));
                info = jsonResults.getString("info");
                result[0] = success;
                result[1] = info;
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Bakım, onarım, talep tiplerini save göndermede kullanılabilir.
     * @param issueCode the issue code
     * @param activityCode the activity code
     * @param description the description
     * @param locationCode the location code
     * @param asggroupCode the asggroup code
     * @param assigneecontactCode the assigneecontact code
     * @param additionaltime the additionaltime
     * @param module the module
     * @param base64string the base 64string
     * @return the string [ ]
     */
    public String[] addActivity(String issueCode, String activityCode, String description, String locationCode,
                                String asggroupCode, String assigneecontactCode, String additionaltime, String module, String base64string) {

        // All identifiers and additionaltime go into the query string unencoded, and from_mobile=1
        // is always added.
        String url =  endpoint + "&action=addActivity&issueCode=" + issueCode + "&username=" + prefUsername +
                "&activityCode=" + activityCode + "&locationCode=" + locationCode + "&asgGroupCode=" + asggroupCode +
                "&asgUserCode=" + assigneecontactCode + "&additionalTime=" + additionaltime +
                "&module=" + module + "&from_mobile=1";

        // The description and the base64 text are posted as form fields, whose UTF-8 form encoding
        // handles long values and characters such as "+" and "/".
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("description", description));
        params.add(new BasicNameValuePair("base64string", base64string));

        String jsonResult = doPostAction(url,params);

        Log.v("result", jsonResult);

        // Allocated before the request, so the method returns a two-element array on every path
        // and callers need no null check.
        String[] result = new String[2];
        try {
            JSONObject jsonResults = new JSONObject(jsonResult);
            if (!jsonResults.isNull("success")) {
                result[0] = Boolean.toString(jsonResults.getBoolean("success"));
                // info is optional here and becomes "" when absent or null.
                result[1] = (!jsonResults.isNull("info") ? jsonResults.getString("info") : "");
            } else {
                result[0] = "false";
                result[1] = "";
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            // On a parse failure only slot 0 is set, to "false"; slot 1 stays null.
            result[0] = "false";
        }

        return result;
    }

    /**
     * Kameradan alınan fotoğrafların server tarafına base64 string veya encoded olarak post edilmesi için kullanılan bir addAttachment methoddur.
     * @param moduleName the module name
     * @param moduleCode the issue or workorder code
     * @param description the description
     * @param base64string the base 64string
     * @return the string
     */
    public String addAttachment(String moduleName, String moduleCode, String description, String base64string) {

        // The record code is sent as issueCode whatever moduleName says, so workorder attachments
        // use the same parameter name.
        String url =  endpoint + "&action=addAttachment&username=" + prefUsername + "&moduleName=" + moduleName +
                "&issueCode=" + moduleCode;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("description", description));
        params.add(new BasicNameValuePair("base64string", base64string));

        String jsonResult = doPostAction(url,params);

        Log.v("result", jsonResult);

        // Three outcomes: "success", the fixed error text when result is anything else, and
        // "error" when the body is not JSON or lacks result.
        String messageResult;
        String successMessage = "success";
        String errorMessage = "Bir hata oluştu!";

        try {
            JSONObject jsonResults = new JSONObject(jsonResult);
            if (!jsonResults.getString("result").equals("success")) {
                messageResult = errorMessage;
            }else{
                messageResult = successMessage;
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
            messageResult = "error";
        }
        return messageResult;
    }

    /**
     * Getirilen workorders aktarma methodudur.
     * @param workorderCode the workorder code
     * @return the workorder operations
     */
    public String[] getWorkorderOperations(String workorderCode) {

        // Both the workorder code and prefUsername are sent, so the answer depends on the user
        // stored at construction.
        String url =  endpoint + "&action=getWorkorderOperations&workorderCode=" + workorderCode + "&username=" + prefUsername;
        String jsonResult = doGetAction(url);

        // Remains null unless the server reports success with at least one code. Callers must
        // check for null instead of a zero length.
        String[] workorderCodes = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    workorderCodes = new String[count];

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        // records is an array of plain strings here, not objects, and each string
                        // becomes one entry.
                        String wCode = jsonArray.getString(i);
                        workorderCodes[i] = wCode;
                    }
                }

            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return workorderCodes;
    }

    /**
     * Issue sahiplenme işlemi sırasında kullanılan methoddur.
     * @param iCode the i code
     * @return the string
     */
    public String takeOverIssue(String iCode)
    {
        // The issue code and prefUsername are both sent unencoded.
        String url = endpoint + "&action=takeOverIssue&issueCode=" + iCode + "&username=" + prefUsername;
        String jsonResult = doGetAction(url);
        // Starts as "error", so a transport failure, whose "Hata" body fails to parse, still
        // returns a definite value.
        String result = "error";

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // Whatever text the server sends in result is passed through, whether success or not.
            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Workorder tablosu baz alınarak durum güncellemesi gerçekleştirmek için kullanılan methoddur.
     * @param workorderCode the workorder code
     * @param module the module
     * @param newStatus the new status
     * @return the string
     */
    public String workorderStatusUpdate(String workorderCode, String module, String newStatus)
    {
        // newStatus is sent as the value parameter, and no user name is sent with this action.
        String url = endpoint + "&action=workorderStatusUpdate&workordercode=" + workorderCode + "&module=" + module + "&value=" + newStatus;
        String jsonResult = doGetAction(url);
        // Stays null when the body cannot be parsed or has no result, unlike takeOverIssue, which
        // returns "error".
        String result = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * start wo bilgilerini döndürmek için kullanılan methoddur.
     *
     * @param workorderCode the workorder code
     * @param dateTime the start date
     * @return the string
     */
    public String startEffort(String workorderCode, String dateTime)
    {
        // dateTime is inserted unencoded as the startdate parameter.
        String url = endpoint + "&action=startEffort&workorderCode=" + workorderCode + "&startdate=" + dateTime;
        String jsonResult = doGetAction(url);
        // null when parsing fails, otherwise the server's result text.
        String result = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Workorder durumunu döndürmek için kullanılan methoddur.
     * @param workorderCode the workorder code
     * @return the wo status
     */
    public String getWoStatus(String workorderCode)
    {
        String url = endpoint + "&action=getWoStatus&workorderCode=" + workorderCode;
        // Uses doGet, like getXdrpStatuses, so it also replaces the calling thread's StrictMode
        // policy.
        String jsonResult = doGet(url);

        String status = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                    int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                     if (count > 0) {
                        // records is a single object, and the value returned is its "status" key
                        // whenever count is above zero.
                        JSONObject records = jsonObject.getJSONObject("records");

                    for (int i = 1; i <= count; i++) {
                         status = records.getString("status");

                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        // null when the call fails, the result is not success or count is 0.
        return status;
    }

    /**
     * Workorder efor durumunu döndüren methoddur.
     * @param workorderCode the workorder code
     * @return the effort status
     */
    public String getEffortStatus(String workorderCode)
    {
        String url = endpoint + "&action=getEffortStatus&workorderCode=" + workorderCode;
        // Also goes through doGet rather than doGetAction.
        String jsonResult = doGet(url);

        String status = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                 if (count > 0) {

                    // records is one object, and EFFORTSTATUS is read from it whenever count is
                    // positive.
                    JSONObject records = jsonObject.getJSONObject("records");

                    for(int i = 1; i <= count; i++){
                         status = records.getString("EFFORTSTATUS");
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return status;
    }

    /**
     * Workorder için efor kaydı eklemek için kullanılan methoddur.
     *
     * @param workorderCode the workorder code
     * @return the string
     */
    public String addWorkorderEffort(String workorderCode,String retVal, String startDate, String workperiod,String type,String description)
    {
        // module is fixed to workorder. The start date, work period and type travel unencoded in
        // the URL, while the description is posted as a form field.
        String url = endpoint + "&action=addWorkorderEffort&module=workorder&workordercode=" + workorderCode + "&startdate=" + startDate + "&workperiod=" + workperiod + "&type=" + type;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("description", description));

        String jsonResult = doPostAction(url,params);
        String result = null;


        Log.v("result", jsonResult);


        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // result becomes the server's result text, or stays null when the body cannot be
            // parsed or has no result key.
            if (jsonObject.getString("result") != null) {
                result = jsonObject.getString("result");
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return result;
    }

    /**
     * WO için kesintiyi güncellemek için kullanılan addWorkorderShutdownTime methoddur.
     *
     * @param workorderCode the workorder code
     * @param module the module
     * @param time the time
     * @return the string
     */
    public String addWorkorderShutdownTime(String workorderCode, String module, String time)
    {
        // module, code and time are all sent unencoded in the query string.
        String url = endpoint + "&action=addWorkorderShutdownTime&module=" + module + "&workordercode=" + workorderCode + "&time=" + time;
        String jsonResult = doGetAction(url);
        String result = null;

        Log.v("result", jsonResult);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            // As in addWorkorderEffort, the method returns null whenever result cannot be read.
            if (jsonObject.getString("result") != null) {
                result = jsonObject.getString("result");
            }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return result;
    }

    /**
     * Stop workorder için kullanılan methoddur.
     * @param workorderCode the workorder code
     * @return the string
     */
    public String stopEffort(String workorderCode)
    {
        // Calls the stopWo action with only the workorder code.
        String url = endpoint + "&action=stopWo&workorderCode=" + workorderCode;
        String jsonResult = doGetAction(url);
        String result = null;

        Log.v("result", jsonResult);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
                // null when the body is not JSON or has no result, otherwise the server's text.
                if (jsonObject.getString("result") != null) {
                    result = jsonObject.getString("result");
                }
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return result;
    }


    /**
     * Issue için planlanmış kaydı iptal etmek için kullanılan methoddur.
     * @param issueCode the issue code
     * @return the string
     */
    public String cancelPlanned(String issueCode) {

        // The server action is cancelIssuePlanned, and the current prefUsername is sent with the
        // issue code.
        String url =  endpoint + "&action=cancelIssuePlanned&issueCode=" + issueCode + "&username=" + prefUsername;
        String jsonResult = doGetAction(url);
        // Defaults to "error" so a failed request still returns a value.
        String result = "error";

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Randevu ekler methodudur.
     * @param issueCode the issue code
     * @param randevuDate the randevu date
     * @param randevuDesc the randevu desc
     * @return the string
     */
    public String randevuEkle(String issueCode, String randevuDate, String randevuDesc){
        // Only the issue code and user travel in the URL. The appointment date and description are
        // posted as form fields.
        String url = endpoint + "&action=randevuEkle&issueCode=" + issueCode + "&username=" + prefUsername;

        // Logs the date and description under the tags date and desc before sending.
        Log.v("date", randevuDate);
        Log.v("desc", randevuDesc);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair ("randevuDate", randevuDate));
        params.add(new BasicNameValuePair("randevuDesc", randevuDesc));

        String jsonResult = doPostAction(url,params);
        // Stays "error" when the body is empty or not JSON, e.g. after a failed POST.
        String result = "error";

        Log.v("json", jsonResult);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);

            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }


    /**
     * Yetkileri ve hareketleri geri döndürür.
     * @param issueCode the issue code
     * @param module the module
     * @return the available activities
     */
    public List getAvailableActivities(String issueCode, String module) {
        // Returned on every path, so callers get an empty list on failure, non-success or a zero
        // count. A parse error partway through keeps the activity types already read.
        List<ActivityType> activityTypes = new ArrayList<ActivityType>();

        String url =  endpoint + "&action=getAvailableActivities&issueCode=" + issueCode +
                "&module=" + module;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));

                if (count > 0) {
                    JSONArray jsonArray = jsonObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject actAry = jsonArray.getJSONObject(i);
                        ActivityType actType = new ActivityType();
                        // Each field is copied only when present and non-null, so absent ones keep
                        // the ActivityType defaults. ACTIVITYID is parsed to int.
                        if (!actAry.isNull("ACTIVITYID")) actType.id = Integer.parseInt(actAry.getString("ACTIVITYID"));
                        if (!actAry.isNull("CODE")) actType.code = actAry.getString("CODE");
                        if (!actAry.isNull("NAME")) actType.name = actAry.getString("NAME");
                        if (!actAry.isNull("STATUS")) actType.status = actAry.getString("STATUS");
                        if (!actAry.isNull("STATUSNAME")) actType.statusname = actAry.getString("STATUSNAME");
                        if (!actAry.isNull("ASSIGNEECC_TYPE")) actType.assigneecc_type = actAry.getString("ASSIGNEECC_TYPE");
                        if (!actAry.isNull("ASSIGNEECC_ORG")) actType.assigneecc_org = actAry.getString("ASSIGNEECC_ORG");
                        if (!actAry.isNull("ASSIGNEECC_USER")) actType.assigneecc_user = actAry.getString("ASSIGNEECC_USER");
                        if (!actAry.isNull("ASGGROUP")) actType.asggroup = actAry.getString("ASGGROUP");
                        if (!actAry.isNull("ASGGROUPNAME")) actType.asggroupname = actAry.getString("ASGGROUPNAME");
                        if (!actAry.isNull("ADDITIONALTIME")) actType.additionaltime = actAry.getString("ADDITIONALTIME");
                        // MIN_DESC_LENGTH, MOBILE_PHOTO and the barcode and additional-time flags
                        // are kept as strings.
                        if (!actAry.isNull("MIN_DESC_LENGTH")) actType.mindesclength = actAry.getString("MIN_DESC_LENGTH");
                        if (!actAry.isNull("MOBILE_PHOTO")) actType.mobilephoto = actAry.getString("MOBILE_PHOTO");
                        if (!actAry.isNull("BARCODE_SPACE")) actType.barcodespace = actAry.getString("BARCODE_SPACE");
                        if (!actAry.isNull("BARCODE_CFG")) actType.barcodecfg = actAry.getString("BARCODE_CFG");
                        if (!actAry.isNull("ADDITIONALTIME_INPUT")) actType.additionaltime_input = actAry.getString("ADDITIONALTIME_INPUT");

                        activityTypes.add(actType);
                    }
                }
            } else return activityTypes;
        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }

        return activityTypes;
    }

    /**
     * getIssueOperations methodudur.
     *
     * @param issueCode the issue code
     * @return the string [ ]
     */
    public String[] getIssueOperations(String issueCode) {

        // Mirrors getWorkorderOperations for issues and sends prefUsername with the code.
        String url =  endpoint + "&action=getIssueOperations&issueCode=" + issueCode + "&username=" + prefUsername;

        String jsonResult = doGetAction(url);

        // null unless success comes with a positive count.
        String[] issueCodes = null;

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    issueCodes = new String[count];

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {
                        // Each record is a plain string code copied into the array at the same
                        // index.
                        String iCode = jsonArray.getString(i);
                        issueCodes[i] = iCode;
                    }
                }

            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        return issueCodes;
    }

    /**
     * Item listeleri staff kaynak tablosunu dönecek şekilde getirmek için kullanılan methoddur.
     *
     * @return the resource staff
     */
    public String[][] getResourceStaff(){

        // Placeholder table with the Kaynak prompt in column 0.
        String[][] emptyStaffs = new String[2][1];
        emptyStaffs[0][0] = "";
        emptyStaffs[1][0] = "Kaynak (Seçiniz)";
        String[][] staffs = null;

        String url = endpoint + "&action=getResourceStaff";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    staffs = new String[2][count+1];
                    staffs[0][0] = "";
                    staffs[1][0] = "Kaynak (Seçiniz)";

                    // records is read as a single object here, not as the array used by the other
                    // pickers.
                    JSONObject records = jsonObject.getJSONObject("records");

                    for(int i = 0; i < records.length(); i++){
                        int person = i + 1;
                        if(person != count) {
                            staffs[0][i] = "xusr";
                            staffs[0][i+1] = "bmasg";
                            staffs[1][i] = records.getString("xusr");
                            staffs[1][i+1] = records.getString("bmasg");
                        }
                    }
                }
            }
        }
        catch(Exception ex){
            // The catch takes any Exception, so any failure inside the block yields the
            // placeholder array.
            ex.printStackTrace();
            return emptyStaffs;
        }

        if (staffs == null)
            return emptyStaffs;
        else
            return staffs;

    }

    /**
     *  Item listeleri responsible tablosunu dönecek şekilde getirmek için kullanılan methoddur.
     * @param service the service
     * @return the responsible
     */
    public String[][] getResponsible(String service){

        // The service code selects the responsible people and is sent unencoded.
        String url = endpoint + "&action=getResponsible&service=" + service;

        String[][] emptyResponsibles = new String[2][1];
        emptyResponsibles[0][0] = "";
        emptyResponsibles[1][0] = "Sorumlu (Seçiniz)";
        String[][] responsibles = null;

        String jsonResult = doGetAction(url);

        try {

            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    responsibles = new String[2][count + 1];
                    responsibles[0][0] = "";
                    responsibles[1][0] = "Sorumlu (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    // Loops over the actual array length rather than count, writing record i to
                    // column i + 1, while count only sizes the array. Example: count 3 with three
                    // records fills columns 1 to 3.
                    for(int i = 0; i < jsonArray.length(); i++){
                        JSONObject records = jsonArray.getJSONObject(i);

                        responsibles[0][i + 1] = records.getString("CODE");
                        responsibles[1][i + 1] = records.getString("FULLNAME");
                    }


                }

            }
        }catch(Exception ex){
            // Catches any Exception, so both parse errors and out-of-range writes return the
            // placeholder table.
            ex.printStackTrace();
            return emptyResponsibles;
        }

        if (responsibles == null)
            return emptyResponsibles;
        else
            return responsibles;
    }

    /**
     * Item listeleri turnofwork tablosunu dönecek şekilde getirmek için kullanılan methoddur.
     * @return the turnof work
     */
    public String[][] getTurnofWork(){

        String[][] emptyTurnofWorks = new String[2][1];
        emptyTurnofWorks[0][0] = "";
        emptyTurnofWorks[1][0] = "Vardiya (Seçiniz)";
        String[][] asgTurnofWorks = null;

        // No parameters besides the action; CODE and NAME fill rows 0 and 1.
        String url =  endpoint + "&action=getTurnofWork";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    asgTurnofWorks = new String[2][count + 1];
                    asgTurnofWorks[0][0] = "";
                    asgTurnofWorks[1][0] = "Vardiya (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    // Iterates over the real array length and shifts each record one column right
                    // of the placeholder.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        asgTurnofWorks[0][i + 1] = records.getString("CODE");
                        asgTurnofWorks[1][i + 1] = records.getString("NAME");
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyTurnofWorks;
        }

        if (asgTurnofWorks == null)
            return emptyTurnofWorks;
        else
            return asgTurnofWorks;
    }

    /**
     * Yeni kaynak eklemek için kullanılan methoddur.
     *
     * @param module the module
     * @param modulecode the modulecode
     * @param workordercode the workordercode
     * @param turnofwork the turnofwork
     * @return the string [ ]
     */
    public String[] addResourceStaff(String module, String modulecode, String workordercode, String turnofwork){
        // Sent through doGetAction, so all four values travel in the query string, unencoded.
        String url = endpoint + "&action=addResourceStaff&module=" + module + "&modulecode=" + modulecode +
                "&workordercode=" + workordercode + "&turnofwork=" + turnofwork;

        List<NameValuePair> params = new ArrayList<NameValuePair>();

        String jsonResult = doGetAction(url);

        Log.v("result", jsonResult);

        // Stays null when parsing fails, including when the transport returned "Hata". Otherwise
        // it holds the success text and info.
        String [] result = null;

        try{
            JSONObject jsonResults = new JSONObject(jsonResult);
            result = new String[2];
            String success,info;

            if(!jsonResults.isNull("success")) {
                success = Boolean.toString(jsonResults.getBoolean("success"));
                info = jsonResults.getString("info");
                result[0] = success;
                result[1] = info;
            } else {
                result[0] = "false";
                result[1] = "";
            }

        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
        }
        return result;

    }

    /**
     * Item listelerini stproduct tablosuna dönecek şeklinde getirmek için kullanılan methoddur.
     *
     * @return the store
     */
    public String[][] getStore(){
        String[][] emptyStore = new String[2][1];
        emptyStore[0][0] = "";
        emptyStore[1][0] = "Depo (Seçiniz)";
        String[][] store = null;

        // Fetches the storage list with no filter; CODE and NAME fill rows 0 and 1.
        String url = endpoint + "&action=getStore";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    store = new String[2][count + 1];
                    store[0][0] = "";
                    store[1][0] = "Depo (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    // Uses the array length as the bound, writing each record to column i + 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        store[0][i + 1] = records.getString("CODE");
                        store[1][i + 1] = records.getString("NAME");
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyStore;
        }

        if (store == null)
            return emptyStore;
        else
            return store;
    }

    /**
     * Item listelerini stproductdef tablosuna dönecek şeklinde getirmek için kullannılan methoddur.
     *
     * @param storagecode the storagecode
     * @return the product
     */
    public String[][] getProduct(String storagecode){
        String[][] emptyProducts = new String[2][1];
        emptyProducts[0][0] = "";
        emptyProducts[1][0] = "Ürün (Seçiniz)";
        String[][] products = null;

        // The storage code picks which products are listed and is sent unencoded.
        String url = endpoint + "&action=getProduct&storagecode=" + storagecode;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {

                    // Three rows: product definition code, name and unit code. Column 0 has no
                    // unit, so products[2][0] stays null.
                    products = new String[3][count + 1];
                    products[0][0] = "";
                    products[1][0] = "Ürün (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        // Writes the static unit field on every record, so after the call getUnit
                        // returns the last product's unit for every instance. A failed call leaves
                        // the previous value in place.
                        unit = records.getString("UNITCODE");
                        products[0][i + 1] = records.getString("PRODUCTDEFCODE");
                        products[1][i + 1] = records.getString("NAME");
                        products[2][i + 1] = unit;
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyProducts;
        }

        if (products == null)
            return emptyProducts;
        else
            return products;
    }

    /**
     * Birim döndürmek için kullanılan methoddur.
     * @return the unit
     */
    public String getUnit(){ return unit; }

    /**
     * Ürün eklenmesi için kullanılan methoddur.
     * @param module the module
     * @param modulecode the modulecode
     * @param workordercode the workordercode
     * @param amount the amount
     * @param unit the unit
     * @return the string [ ]
     */
    public String[] addMaterial(String module, String modulecode, String workordercode, String amount, String unit){
        // The module in the URL is always stproductdef. amount is sent both in the query string
        // and as the posted body field.
        String url = endpoint + "&action=addMaterial&module=stproductdef&username=" + prefUsername + "&modulecode=" + modulecode +
                      "&workordercode=" + workordercode + "&amount=" + amount + "&unit=" + unit;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", amount));

        String jsonResult = doPostAction(url,params);

        Log.v("result", jsonResult);

        // null when the response cannot be parsed, otherwise the success text and info.
        String [] result = null;

        try{
            JSONObject jsonResults = new JSONObject(jsonResult);
            result = new String[2];
            String success,info;

            if(!jsonResults.isNull("success")) {
                success = Boolean.toString(jsonResults.getBoolean("success"));
                info = jsonResults.getString("info");
                result[0] = success;
                result[1] = info;
            } else {
                result[0] = "false";
                result[1] = "";
            }

        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Item listelerini servicetype tablosuna dönecek şekilde ayarlamak için kullanılan methoddur.
     * @return the service type
     */
    public String[][] getServiceType(){
        String[][] emptyServicetypes = new String[2][1];
        emptyServicetypes[0][0] = "";
        emptyServicetypes[1][0] = "Servis (Seçiniz)";
        String[][] servicetypes = null;

        // No filter is sent; CODE fills row 0 and NAME row 1.
        String url =  endpoint + "&action=getServiceType";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    servicetypes = new String[2][count + 1];
                    servicetypes[0][0] = "";
                    servicetypes[1][0] = "Servis (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    // Bounded by the array length; each record goes to column i + 1.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        servicetypes[0][i + 1] = records.getString("CODE");
                        servicetypes[1][i + 1] = records.getString("NAME");
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyServicetypes;
        }

        if (servicetypes == null)
            return emptyServicetypes;
        else
            return servicetypes;
    }

    /**
     * Item listelerini company alan bilgilerine göre göstermek için kullanılan methoddur.
     * @return the company
     */
    public String[][] getCompany(){
        String[][] emptyCompany = new String[2][1];
        emptyCompany[0][0] = "";
        emptyCompany[1][0] = "Firma (Seçiniz)";
        String[][] company = null;

        // Company codes go in row 0 and names in row 1, after the placeholder column.
        String url = endpoint + "&action=getCompany";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    company = new String[2][count + 1];
                    company[0][0] = "";
                    company[1][0] = "Firma (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    // The loop bound is the array length, not count.
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        company[0][i + 1] = records.getString("CODE");
                        company[1][i + 1] = records.getString("NAME");
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyCompany;
        }

        if (company == null)
            return emptyCompany;
        else
            return company;
    }

    /**
     * Item listelerini payment type tablosuna dönecek şekilde göstermek için kullanılan methoddur.
     * @return the payment type
     */
    public String[][] getPaymentType() {
        String[][] emptyPayments = new String[2][1];
        emptyPayments[0][0] = "";
        emptyPayments[1][0] = "Ödeme Türü (Seçiniz)";
        String[][] payments = null;


        // Payment types use REALVALUE and DISPVALUE keys instead of CODE and NAME.
        String url = endpoint + "&action=getPaymentType";
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {

                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    payments = new String[2][count + 1];
                    payments[0][0] = "";
                    payments[1][0] = "Ödeme Türü (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject records = jsonArray.getJSONObject(i);

                        // The real value fills row 0 and the display value row 1.
                        payments[0][i + 1] = records.getString("REALVALUE");
                        payments[1][i + 1] = records.getString("DISPVALUE");
                    }

                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
            return emptyPayments;
        }

        if (payments == null)
            return emptyPayments;
        else
            return payments;
    }

    /**
     * İstenen hareketi yarat methoddur.
     *
     * @param issuecode the issuecode
     * @return the string
     */
    public String createSparepartIssue(String issuecode) {
        // The code is sent as the lowercase issuecode parameter, unencoded.
        String url = endpoint + "&action=createSparepartIssue&issuecode=" + issuecode;

        String jsonResult = doGetAction(url);
        // Defaults to "error" so a failed request still returns a value.
        String result = "error";

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            result = jsonObject.getString("result");

        } catch (JSONException jsonEx) {
            jsonEx.printStackTrace();
        }
        return result;
    }


    /**
     * Servis (fatura) kaydı eklemek için kullanılan methoddur.
     * @param billname the billname
     * @param companycode the companycode
     * @param invDate the inv date
     * @param totalPrice the total price
     * @param payment the payment
     * @param servicetype the service type code
     * @param workordercode the workorder code
     * @return the string [ ]
     */
    public String[] addService(String billname,String companycode, String invDate, String totalPrice, String payment, String servicetype, String workordercode){
        // All seven values go into the query string unencoded. The total price and bill name are
        // also posted as total_price and bill_name.
        String url = endpoint + "&action=addService&billname=" + billname + "&companycode=" + companycode +
                "&invdate=" + invDate + "&totalprice=" + totalPrice + "&payment=" + payment +
                "&servicetype=" + servicetype + "&workordercode=" + workordercode;

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("total_price", totalPrice));
        params.add(new BasicNameValuePair("bill_name", billname));


        String jsonResult = doPostAction(url,params);

        Log.v("result", jsonResult);


        // Stays null when the body cannot be parsed, otherwise holds the success text and info.
        String [] result = null;


        try{
            JSONObject jsonResults = new JSONObject(jsonResult);
            result = new String[2];
            String success,info;

            if(!jsonResults.isNull("success")) {
                success = Boolean.toString(jsonResults.getBoolean("success"));
                info = jsonResults.getString("info");
                result[0] = success;
                result[1] = info;
            } else {
                result[0] = "false";
                result[1] = "";
            }

        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
        }
        return result;
    }

    /**
     * Zimmetli nesnelerin detaylı arama yapabilmesi için kullanılan getEntity methoddur.
     * @param caseno the caseno
     * @param serino the serino
     * @param kunyeno the kunyeno
     * @param rfid the rfid
     * @param servicecode the servicecode
     * @param typecode the typecode
     * @param defncode the defncode
     * @param brand the brand
     * @param model the model
     * @param modelft the modelft
     * @param mahalno the mahalno
     * @param spacecode the spacecode
     * @param page the page
     * @return the entity
     */
    public List getEntity(String caseno, String serino, String kunyeno, String rfid, String servicecode, String typecode, String defncode,
                          String brand, String model, String modelft, String mahalno, String spacecode, int page){

        // Page 0 becomes page 1, with the same 20-row window as the other searches.
        if (page == 0) page = 1;

        String jsonResult;
        int totalCount = 0;
        int limitStart = (page - 1) * 20;
        int limitEnd = page * 20;

        List<Entity> entityArray = new ArrayList<Entity>();

        // All twelve filters are sent unencoded, and an empty filter is sent as an empty
        // parameter.
        String url = endpoint + "&action=getEntity&username=" + prefUsername + "&case_no=" + caseno + "&serino=" + serino + "&kunyeno=" + kunyeno +
                "&rfid=" + rfid + "&serviceCode=" + servicecode + "&typeCode=" + typecode + "&defnCode=" + defncode + "&brand=" + brand + "&model=" + model +
                "&modelFT=" + modelft + "&mahalno=" + mahalno + "&spaceCode=" + spacecode + "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        jsonResult = doGetAction(url);
        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));
                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");
                    for (int i = 0; i < count; i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Entity entity = new Entity();

                        // All ten fields are optional. The location parts come from the lowercase
                        // keys bina_adi, kat_adi, kanat_adi and mahal_adi.
                        entity.code = (jsonObject.isNull("CODE") ? "" : jsonObject.getString("CODE"));
                        entity.serialNo = (jsonObject.isNull("SERIALNO") ? "" : jsonObject.getString("SERIALNO"));
                        entity.name = (jsonObject.isNull("NAME") ? "" : jsonObject.getString("NAME"));
                        entity.locCode = (jsonObject.isNull("LOCATIONCODE") ? "" : jsonObject.getString("LOCATIONCODE"));
                        entity.buildingName = (jsonObject.isNull("bina_adi") ? "" : jsonObject.getString("bina_adi"));
                        entity.floorName = (jsonObject.isNull("kat_adi") ? "" : jsonObject.getString("kat_adi"));
                        entity.blockName = (jsonObject.isNull("kanat_adi") ? "" : jsonObject.getString("kanat_adi"));
                        entity.locName = (jsonObject.isNull("mahal_adi") ? "" : jsonObject.getString("mahal_adi"));
                        entity.locTree = (jsonObject.isNull("LOCTREE") ? "" : jsonObject.getString("LOCTREE"));
                        entity.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));

                        entityArray.add(entity);
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        // Same pair shape as the other paged methods: the List<Entity> at index 0 and the Integer
        // total at index 1.
        List slArray = new ArrayList();
        slArray.add(entityArray);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * ListEntity kartlarını yazdırmak için kullanılan methoddur.
     * @param listCode the list code
     * @param page the page
     * @return the list entit cards
     */
    public List getListEntitCards(String listCode, int page){
        if (page == 0) page = 1;

        String jsonResult;
        List<Entity> entityArray = new ArrayList<Entity>();

        int totalCount = 0;
        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        // Uses the same getEntity action as getEntity, but filters by listCode instead of search
        // fields.
        String url =  endpoint + "&action=getEntity&username=" + prefUsername + "&listCode=" + listCode +
                      "&limitStart=" + limitStart + "&limitEnd=" + limitEnd;

        jsonResult = doGetAction(url);

        try {
            int count = 0;
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                // An empty count or totalcount is read as 0, which returns an empty first element
                // and a zero total.
                count = Integer.parseInt(jObject.getString("count").equals("") ? "0" : jObject.getString("count"));
                totalCount = Integer.parseInt(jObject.getString("totalcount").equals("") ? "0" : jObject.getString("totalcount"));

                if (count > 0) {
                    JSONArray jsonArray = jObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        Entity entity = new Entity();
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // Every key is read with plain getString, so a record missing any of them
                        // throws and ends the loop, keeping earlier entities. STATUS is not read
                        // here.
                        entity.code = (jsonObject.getString("CODE"));
                        entity.serialNo = (jsonObject.getString("SERIALNO"));
                        entity.name = (jsonObject.getString("NAME"));
                        entity.locCode = (jsonObject.getString("LOCATIONCODE"));
                        entity.buildingName = (jsonObject.getString("bina_adi"));
                        entity.floorName = (jsonObject.getString("kat_adi"));
                        entity.blockName = (jsonObject.getString("kanat_adi"));
                        entity.locName = (jsonObject.getString("mahal_adi"));
                        entity.locTree = (jsonObject.getString("LOCTREE"));

                        entityArray.add(entity);
                    }
                }
            }
        } catch (JSONException jex) {
            jex.printStackTrace();
        }

        List slArray= new ArrayList();
        slArray.add(entityArray);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * Verilen case no değerine uygun detaylı bilgileri getirir.
     * @param caseno the caseno
     * @return the entity detail
     */
    public Entity getEntityDetail(String caseno){

        String jsonResult;
        Entity entity = new Entity();

        // The case number is sent unencoded as case_no.
        String url =  endpoint + "&action=getEntityDetail&case_no=" + caseno;
        jsonResult = doGetAction(url);

        Log.v("result", jsonResult);

        try {
            JSONObject jObject = new JSONObject(jsonResult);
            if (jObject.getString("result").equals("success")) {
                JSONObject jsonObject = jObject.getJSONObject("detail");

                // name comes from CMDB_NAME, seriNo from SERIALNO, location from kanat_adi and
                // locationName from bina_adi. These differ from getEntity, which fills serialNo,
                // blockName and buildingName from the same keys.
                entity.code = (jsonObject.isNull("CODE") ? "" : jsonObject.getString("CODE"));
                entity.name = (jsonObject.isNull("CMDB_NAME") ? "" : jsonObject.getString("CMDB_NAME"));
                entity.service = (jsonObject.isNull("SERVICE") ? "" : jsonObject.getString("SERVICE"));
                entity.ownership = (jsonObject.isNull("OWNERSHIP") ? "" : jsonObject.getString("OWNERSHIP"));
                entity.seriNo = (jsonObject.isNull("SERIALNO") ? "" : jsonObject.getString("SERIALNO"));
                entity.location = (jsonObject.isNull("kanat_adi") ? "" : jsonObject.getString("kanat_adi"));
                entity.locationName = (jsonObject.isNull("bina_adi") ? "" : jsonObject.getString("bina_adi"));
                entity.type = (jsonObject.isNull("CMDB_TYPE") ? "" : jsonObject.getString("CMDB_TYPE"));
                entity.category = (jsonObject.isNull("CATEGORY") ? "" : jsonObject.getString("CATEGORY"));
                entity.description = (jsonObject.isNull("DESCRIPTION") ? "" : jsonObject.getString("DESCRIPTION"));
                entity.definition = (jsonObject.isNull("DEFINITION") ? "" : jsonObject.getString("DEFINITION"));
                entity.brand = (jsonObject.isNull("BRAND_NAME") ? "" : jsonObject.getString("BRAND_NAME"));
                entity.model = (jsonObject.isNull("MODEL_NAME") ? "" : jsonObject.getString("MODEL_NAME"));
                entity.filePath = (jsonObject.isNull("FILEPATH") ? "" : jsonObject.getString("FILEPATH"));
                entity.fileName = (jsonObject.isNull("FILENAME") ? "" : jsonObject.getString("FILENAME"));
                entity.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));
                entity.locTree = (jsonObject.isNull("LOCTREE") ? "" : jsonObject.getString("LOCTREE"));

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }


        // Reached only on success; any other result or a parse error returns null.
        return entity;
    }

    /**
     * Bakım bilgilerini aldığı caseno kodu üzerinden alan methoddur.
     * @param caseNo the case no
     * @return the entity detail by barcode
     */
    public Entity getEntityDetailByBarcode(String caseNo)
    {
        String jsonResult;
        Entity entity = new Entity();

        // Same field mapping as getEntityDetail; only the action name differs, and the server
        // decides how the code is matched.
        String url =  endpoint + "&action=getEntityDetailByBarcode&case_no=" + caseNo;
        jsonResult = doGetAction(url);

        Log.v("result", jsonResult);

        try {
            JSONObject jObject = new JSONObject(jsonResult);

            if (jObject.getString("result").equals("success")) {
                JSONObject jsonObject = jObject.getJSONObject("detail");

                // Every field defaults to "" when missing or null, so a success response always
                // yields a fully set Entity.
                entity.code = (jsonObject.isNull("CODE") ? "" : jsonObject.getString("CODE"));
                entity.name = (jsonObject.isNull("CMDB_NAME") ? "" : jsonObject.getString("CMDB_NAME"));
                entity.service = (jsonObject.isNull("SERVICE") ? "" : jsonObject.getString("SERVICE"));
                entity.ownership = (jsonObject.isNull("OWNERSHIP") ? "" : jsonObject.getString("OWNERSHIP"));
                entity.seriNo = (jsonObject.isNull("SERIALNO") ? "" : jsonObject.getString("SERIALNO"));
                entity.location = (jsonObject.isNull("kanat_adi") ? "" : jsonObject.getString("kanat_adi"));
                entity.locationName = (jsonObject.isNull("bina_adi") ? "" : jsonObject.getString("bina_adi"));
                entity.type = (jsonObject.isNull("CMDB_TYPE") ? "" : jsonObject.getString("CMDB_TYPE"));
                entity.category = (jsonObject.isNull("CATEGORY") ? "" : jsonObject.getString("CATEGORY"));
                entity.description = (jsonObject.isNull("DESCRIPTION") ? "" : jsonObject.getString("DESCRIPTION"));
                entity.definition = (jsonObject.isNull("DEFINITION") ? "" : jsonObject.getString("DEFINITION"));
                entity.brand = (jsonObject.isNull("BRAND_NAME") ? "" : jsonObject.getString("BRAND_NAME"));
                entity.model = (jsonObject.isNull("MODEL_NAME") ? "" : jsonObject.getString("MODEL_NAME"));
                entity.filePath = (jsonObject.isNull("FILEPATH") ? "" : jsonObject.getString("FILEPATH"));
                entity.fileName = (jsonObject.isNull("FILENAME") ? "" : jsonObject.getString("FILENAME"));
                entity.status = (jsonObject.isNull("STATUS") ? "" : jsonObject.getString("STATUS"));
                entity.locTree = (jsonObject.isNull("LOCTREE") ? "" : jsonObject.getString("LOCTREE"));

            } else return null;
        } catch (JSONException jex){
            jex.printStackTrace();
            return null;
        }


        return entity;
    }

    /**
     * Entity modülü içerisinde bakım bilgilerini getirmek için kullanılan methoddur.
     * @param entityCode the entity code
     * @param page the page
     * @return the maintainces from entity code
     */
    public List getMaintaincesFromEntityCode(String entityCode, int page){
        // Page 0 becomes page 1, and the 20-row window is applied as in the other paged lookups.
        if (page == 0) page = 1;

        String jsonResult;
        List<Overhaul> maintaincesFromEntityCode = new ArrayList<Overhaul>();

        int totalCount = 0;
        int limitStart = (page-1) * 20;
        int limitEnd = page * 20;

        // Sends prefUsername and the entity code with the paging window.
        String url = endpoint + "&action=getMaintaincesFromEntityCode&username=" + prefUsername +
                "&entityCode=" + entityCode + "&limitStart=" + limitStart + "&limitEnd=" +limitEnd;

        jsonResult = doGetAction(url);

        try{
            int count = 0;
            JSONObject jsonObject = new JSONObject(jsonResult);
            if(jsonObject.getString("result").equals("success")){

                count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                totalCount = Integer.parseInt(jsonObject.getString("totalcount").equals("") ? "0" : jsonObject.getString("totalcount"));

                if (count > 0) {

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 0; i < count; i++) {

                        JSONObject jsonAry = jsonArray.getJSONObject(i);

                        Overhaul overhaul = new Overhaul();

                        // code is read from the lowercase "code" key and is required, so a record
                        // without it ends the loop. name and description are also lowercase keys,
                        // while the rest are uppercase.
                        overhaul.code = jsonAry.getString("code");
                        overhaul.name = (jsonAry.isNull("name") ? "" : jsonAry.getString("name"));
                        overhaul.description = (jsonAry.isNull("description") ? "" : jsonAry.getString("description"));
                        overhaul.status = (jsonAry.isNull("STATUS") ? "" : jsonAry.getString("STATUS"));
                        overhaul.type = (jsonAry.isNull("TYPE") ? "" : jsonAry.getString("TYPE"));
                        overhaul.fullname = (jsonAry.isNull("FULLNAME") ? "" : jsonAry.getString("FULLNAME"));
                        overhaul.plannedStartdate = (jsonAry.isNull("PLANNED_STARTDATE") ? "" : jsonAry.getString("PLANNED_STARTDATE"));
                        overhaul.plannedEnddate = (jsonAry.isNull("PLANNED_ENDDATE") ? "" : jsonAry.getString("PLANNED_ENDDATE"));
                        overhaul.firstStartdate = (jsonAry.isNull("FIRST_STARTDATE") ? "" : jsonAry.getString("FIRST_STARTDATE"));
                        overhaul.woOpentime = (jsonAry.isNull("WO_OPEN_TIME") ? "" : jsonAry.getString("WO_OPEN_TIME"));
                        // PLANNED_TIME defaults to "" here, unlike getWorkorder, where it defaults
                        // to "0".
                        overhaul.plannedTime = (jsonAry.isNull("PLANNED_TIME") ? "" : jsonAry.getString("PLANNED_TIME"));
                        overhaul.duration = (jsonAry.isNull("DURATION") ? "" : jsonAry.getString("DURATION"));

                        maintaincesFromEntityCode.add(overhaul);

                    }

                }

            }
        } catch(JSONException jsonEx){
            jsonEx.printStackTrace();
        }

        // Same pair shape: the List<Overhaul> first and the Integer total second.
        List slArray= new ArrayList();
        slArray.add(maintaincesFromEntityCode);
        slArray.add(totalCount);

        return slArray;
    }

    /**
     * Hizmet listesini döndürür.
     * @return the services
     */
    public String[][] getServices(){
        String[][] emptyServices = new String[2][1];
        emptyServices[0][0] = "";
        emptyServices[1][0] = "Hizmet (Seçiniz)";
        String[][] services = null;

        // Filtered by prefUsername; codes in row 0 and names in row 1.
        String url = endpoint + "&action=getServices&username=" + prefUsername;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // Only a positive count builds this table; otherwise the placeholder is
                    // returned.
                    services = new String[2][count + 1];
                    services[0][0] = "";
                    services[1][0] = "Hizmet (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject service = jsonArray.getJSONObject(i - 1);
                        String code = service.getString("CODE");
                        String name = service.getString("NAME");

                        services[0][i] = code;
                        services[1][i] = name;
                    }
                }
            }
            else return emptyServices;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyServices;
        }

        if (services == null)
            return emptyServices;
        else
            return services;
    }

    /**
     * CMDB modulünde aile ayrımını gerçekleştiren methoddur.
     * @param serviceCode the service code
     * @return the tur
     */
    public String[][] getTur(String serviceCode){
        String[][] emptyTurs = new String[2][1];
        emptyTurs[0][0] = "";
        emptyTurs[1][0] = "Ana Kategori (Seçiniz)";
        String[][] turs = null;

        // The service code selects the main categories and is sent unencoded.
        String url = endpoint + "&action=getTur&serviceCode=" + serviceCode;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // CODE and NAME fill rows 0 and 1, after the placeholder column.
                    turs = new String[2][count + 1];
                    turs[0][0] = "";
                    turs[1][0] = "Ana Kategori (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject tur = jsonArray.getJSONObject(i - 1);
                        String code = tur.getString("CODE");
                        String name = tur.getString("NAME");

                        turs[0][i] = code;
                        turs[1][i] = name;
                    }
                }
            }
            else return emptyTurs;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyTurs;
        }

        if (turs == null)
            return emptyTurs;
        else
            return turs;
    }

    /**
     * Tür methodunun alt sekmesini tutan fonksiyondur.
     * @param typeCode the type code
     * @return the tanim
     */
    public String[][] getTanim(String typeCode){
        String[][] emptyDefinitions = new String[2][1];
        emptyDefinitions[0][0] = "";
        emptyDefinitions[1][0] = "Alt Kategori (Seçiniz)";
        String[][] definitions = null;

        // The type code selects the sub-categories.
        String url = endpoint + "&action=getTanim&typeCode=" + typeCode;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // Record i - 1 is written to column i, leaving column 0 for the placeholder.
                    definitions = new String[2][count + 1];
                    definitions[0][0] = "";
                    definitions[1][0] = "Alt Kategori (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject definition = jsonArray.getJSONObject(i - 1);
                        String code = definition.getString("CODE");
                        String name = definition.getString("NAME");

                        definitions[0][i] = code;
                        definitions[1][i] = name;
                    }
                }
            }
            else return emptyDefinitions;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyDefinitions;
        }

        if (definitions == null)
            return emptyDefinitions;
        else
            return definitions;
    }

    /**
     * Servis, Tur ve tanım sekmelerini birleştirir ve bu servislere ait markaları dönürür.
     * @param serviceCode the service code
     * @param typeCode the type code
     * @param defnCode the defn code
     * @return the brand
     */
    public String[][] getBrand(String serviceCode , String typeCode , String defnCode){
        String[][] emptyBrands = new String[2][1];
        emptyBrands[0][0] = "";
        emptyBrands[1][0] = "Marka (Seçiniz)";
        String[][] brands = null;

        // Takes the service, type and definition codes together and sends all three unencoded.
        String url = endpoint + "&action=getBrand&serviceCode=" + serviceCode + "&typeCode=" + typeCode + "&defnCode=" + defnCode;

        String jsonResult = doGetAction(url);

        // Logs the raw body under the tag urlss2.
        Log.d("urlss2",jsonResult);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    brands = new String[2][count + 1];
                    brands[0][0] = "";
                    brands[1][0] = "Marka (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject brand = jsonArray.getJSONObject(i - 1);
                        String code = brand.getString("CODE");
                        String name = brand.getString("NAME");

                        brands[0][i] = code;
                        brands[1][i] = name;
                    }
                }
            }
            else return emptyBrands;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyBrands;
        }

        if (brands == null)
            return emptyBrands;
        else
            return brands;
    }

    /**
     * Markalardan gelen bilgilere göre modellerin belirlenmesi için kullanılan methoddur.
     * @param brandCode the brand code
     * @return the model
     */
    public String[][] getModel(String brandCode){
        String[][] emptyModels = new String[2][1];
        emptyModels[0][0] = "";
        emptyModels[1][0] = "Model (Seçiniz)";
        String[][] models = null;

        // The brand code selects which models are returned.
        String url = endpoint + "&action=getModel&brandCode=" + brandCode;
        String jsonResult = doGetAction(url);

        try {
            JSONObject jsonObject = new JSONObject(jsonResult);
            if (jsonObject.getString("result").equals("success")) {
                int count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));
                if (count > 0) {
                    // CODE and NAME fill rows 0 and 1, from column 1 onward.
                    models = new String[2][count + 1];
                    models[0][0] = "";
                    models[1][0] = "Model (Seçiniz)";

                    JSONArray jsonArray = jsonObject.getJSONArray("records");

                    for (int i = 1; i <= count; i++) {
                        JSONObject model = jsonArray.getJSONObject(i - 1);
                        String code = model.getString("CODE");
                        String name = model.getString("NAME");

                        models[0][i] = code;
                        models[1][i] = name;
                    }
                }
            }
            else return emptyModels;
        } catch (JSONException jex) {
            jex.printStackTrace();
            return emptyModels;
        }

        if (models == null)
            return emptyModels;
        else
            return models;
    }

    /**
     * Workorer için Kontrol listesi döndürür.
     * @param workordercode the workorder code
     * @return the workorder checklist
     */
    public List getWorkorderChecklist(String workordercode){

        String jsonResult;
        // Returned on every path, and empty on any failure or a zero count.
        List<Checklist> checklist = new ArrayList<Checklist>();

        String url = endpoint + "&action=getWorkorderChecklist&username=" + prefUsername + "&workorderCode=" + workordercode;
        jsonResult = doGetAction(url);

        int count = 0;
        String type = "";
        try{
            JSONObject jsonObject = new JSONObject(jsonResult);
            if(jsonObject.getString("result").equals("success")){

                count = Integer.parseInt(jsonObject.getString("count").equals("") ? "0" : jsonObject.getString("count"));

                if(count > 0){

                    // records is an object holding one "type" value and a "checklist" array. That
                    // type is copied into every Checklist item.
                    JSONObject records = jsonObject.getJSONObject("records");
                    type = records.getString("type");

                    JSONArray jsonArray = records.getJSONArray("checklist");

                    for (int i = 0; i < count; i++){

                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                        Checklist clist = new Checklist();

                        clist.type = type;
                        // CHECKLISTCODE is required; CHECKLIST, CHECKLISTSTATUS and
                        // CHECKLISTDESCRIPTION default to "".
                        clist.code = jsonObject1.getString("CHECKLISTCODE");
                        clist.checklist = (jsonObject1.isNull("CHECKLIST") ? "" : jsonObject1.getString("CHECKLIST"));
                        clist.status = (jsonObject1.isNull("CHECKLISTSTATUS") ? "" : jsonObject1.getString("CHECKLISTSTATUS"));
                        clist.description = (jsonObject1.isNull("CHECKLISTDESCRIPTION") ? "" : jsonObject1.getString("CHECKLISTDESCRIPTION"));

                        checklist.add(clist);
                    }
                }

            }
        }catch(JSONException jex){
            jex.printStackTrace();
        }

        return checklist;
    }

    /**
     * Bakım, onarım, talep tiplerinin checklist pointlerini ayarlamak için kullanılan methoddur.
     * @param workordercode the workorder code
     * @param checklist the checklist
     * @param type the type
     * @return the boolean
     */
    public Boolean setWorkorderChecklist(String workordercode , List<Checklist> checklist, String type){

        String url = endpoint + "&action=setWorkorderChecklist&username=" + prefUsername + "&workorderCode=" + workordercode;
        // checklist must not be null, and type must not be null because type.equals is called on
        // it.
        int count = checklist.size();

        // Only the "submaintenance" type sends descriptions, URL-encoded; every other type sends
        // each description empty. Example: item C1 with status 1 and description "ok" gives
        // "&checklistStatus[C1]=1&checklistDescription[C1]=ok" for submaintenance, and "...[C1]="
        // otherwise.
        if(type.equals("submaintenance")){
            for (int i = 0; i < count; i++){
                // Codes and statuses are inserted unencoded, and the square brackets go into the
                // URL as written.
                url+= "&checklistStatus[" + checklist.get(i).code + "]=" + checklist.get(i).status +
                        "&checklistDescription[" + checklist.get(i).code + "]=" + URLEncoder.encode(checklist.get(i).description);
            }
        }else {
            for (int i = 0; i < count; i++){
                url+= "&checklistStatus[" + checklist.get(i).code + "]=" + checklist.get(i).status +
                        "&checklistDescription[" + checklist.get(i).code + "]=";
            }
        }

        String jsonResult = doGetAction(url);
        // A Boolean object: true on success, false on any other result, and null when the body
        // cannot be parsed. Callers that unbox it must check for null first.
        Boolean result = null;

        try{
            JSONObject jsonObject = new JSONObject(jsonResult);
            if(jsonObject.getString("result").equals("success")){
                result = true;
            }
            else result = false;

        } catch (JSONException e){
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Issue için cihaz (cfg) bilgisini değiştirir.
     * @param cfghcode the cfg code
     * @param issuecode the issue code
     * @return the string [ ]
     */
    public String[] changeCfg(String cfghcode , String issuecode){

        // cfgCode and issuecode are sent unencoded in the query string.
        String url = endpoint + "&action=changeCfg&cfgCode=" + cfghcode + "&issuecode=" + issuecode;
        String jsonResult = doGetAction(url);

        String[] result = null;

        try{
            JSONObject jsonResults = new JSONObject(jsonResult);
            result = new String[2];
            String success,info;

            if(!jsonResults.isNull("success")) {
                success = Boolean.toString(jsonResults.getBoolean("success"));
                // The message slot is read from "result", not from "info" as in addNote. A missing
                // result throws and leads to the {"false", ""} fallback.
                info = jsonResults.getString("result");
                result[0] = success;
                result[1] = info;
            } else {
                result[0] = "false";
                result[1] = "";
            }

        }catch (JSONException jsonEx){
            jsonEx.printStackTrace();
            // The catch allocates a fresh array, so the caller never receives null.
            result = new String[2];
            result[0] = "false";
            result[1] = "";
        }
        return result;
    }

    /**
     * Blocking GET that returns the whole body as text, or the literal "Hata" on any exception.
     * Unlike doGetAction, it first replaces the calling thread's StrictMode policy with permitAll
     * and calls connect() explicitly.
     */
    private String doGet(String action)
    {

        HttpURLConnection urlConnection = null;
        String result = "";
        InputStream in;
        InputStreamReader isw;

        int data;

        // StrictMode.setThreadPolicy applies to the calling thread, so the permitAll policy stays
        // in force for later work on that thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            URL url= new URL(action);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Only the connection phase is bounded, at 10000 ms (10 seconds).
            urlConnection.setConnectTimeout(10000);
            urlConnection.connect();

            in = urlConnection.getInputStream();
            // The reader uses the platform default charset and appends one character per read()
            // until it returns -1. Example: the body {"a":1} is built in 7 passes.
            isw = new InputStreamReader(in);

            data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                result += current;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure returns "Hata", including an HTTP error status, for which getInputStream
            // throws. Callers that parse it as JSON then fall into their JSONException path.
            return "Hata";

        } finally {
            // The connection is released on both the success and failure paths.
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        // Logs the full body under the tag result before returning it.
        Log.v("result", result);

        return result;
    }

    /**
     * Same contract as doGet, but it leaves the thread policy alone and lets getInputStream open
     * the connection implicitly.
     */
    private String doGetAction(String action) {

        HttpURLConnection urlConnection = null;
        String result = "";
        InputStream in;
        InputStreamReader isw;

        int data;

        try {
            URL url = new URL(action);
            urlConnection = (HttpURLConnection) url.openConnection();
            // 10-second connect timeout, the same as doGet.
            urlConnection.setConnectTimeout(10000);
            in = urlConnection.getInputStream();
            isw = new InputStreamReader(in);

            data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                result += current;
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Returns the "Hata" marker that loginCheck, logout and addFireBaseToken compare
            // against.
            return "Hata";
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        Log.v("result", result);

        return result;
    }

    /**
     * Sends params as a form-encoded POST body, using a new DefaultHttpClient for each call, and
     * returns the response text.
     */
    private String doPostAction(String action,List<NameValuePair> params) {

        String jsonResult = "";
        InputStream in;
        InputStreamReader isw;

        int data;

        try{
            HttpClient client = new DefaultHttpClient();
            HttpPost post = new HttpPost(action);
            // The URL keeps its own query parameters; only params go into the body, encoded as
            // UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            in = client.execute(post).getEntity().getContent();
            // The response entity is read whatever its HTTP status, so a server error page comes
            // back as text and then fails JSON parsing in the caller.
            isw = new InputStreamReader(in);

            data = isw.read();
            while (data != -1) {
                char current = (char) data;
                data = isw.read();
                jsonResult += current;
            }

        }catch (Exception ex){
            // A failure returns whatever was read so far, usually "", and never the "Hata" marker
            // the GET helpers use.
            ex.printStackTrace();
        }

        return  jsonResult;
    }
}

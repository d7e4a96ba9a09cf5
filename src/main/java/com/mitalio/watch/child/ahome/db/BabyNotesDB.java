/*
 * Queries cloud records for one device through the AVOS cloud SDK, picking the remote class from a
 * flag from 1 to 4, and blocks the caller until the SDK's background callback answers. GetRecCouts
 * counts the matching records and works out pages of ten into ncoutpage. NotsList fetches up to
 * ten of the newest records into arrayPostInfos and returns how many arrived. Each of these two
 * methods resets a volatile field to -1, starts the background call, then spins until the callback
 * writes a result. utc2Local is a standalone helper that reformats a UTC time string for the
 * device's time zone.
 */
package com.mitalio.watch.child.ahome.db;

import android.content.Context;
import android.util.Log;

import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVObject;
import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.CountCallback;
import com.avos.avoscloud.FindCallback;
import com.mitalio.ahome.bean.MyApplication;
import com.mitalio.watch.child.ahome.bean.BabyNotesInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class BabyNotesDB {
    MyApplication m_app;
    private Context m_Context;
    /**
     * NotsList uses this as its query limit; GetRecCouts divides by the literal 10, so changing
     * this constant alone leaves the page arithmetic at ten.
     */
    public static final int COUNT_IN_PAGES = 10;

    public String m_strName;
    public String m_strPwd;
    /**
     * A value of -1 means the callback has not answered yet. The callbacks always replace it with
     * 0 or a positive count. Volatile, so the waiting thread sees the callback's write.
     */
    public volatile int ncount = -1;
    /**
     * Uses the same -1 sentinel as ncount, but NotsList's callback sets it to the number of rows
     * fetched, or 0.
     */
    public volatile int nresult = -1;
    /**
     * Page count worked out by GetRecCouts; it stays -1 before any count and when the count is
     * zero.
     */
    public int ncoutpage;

    // 查询结果列表
    public ArrayList<BabyNotesInfo> arrayPostInfos;

    public BabyNotesDB(Context context) {
        m_Context = context;
        m_app = (MyApplication) context.getApplicationContext();
        arrayPostInfos = new ArrayList<BabyNotesInfo>();
        ncount = -1;
        nresult = -1;
        ncoutpage = -1;
    }

    // 查询信息当前记录数
    public int GetRecCouts(String strName, String Guid, int nflg) {
        // Resetting both fields first makes the wait loop below wait for this call's answer and
        // not for a value left by an earlier call.
        ncount = -1;
        ncoutpage = -1;
        AVQuery<AVObject> querys = null;
        // nflg picks the remote class; any value other than 1 to 4 leaves querys null, and the
        // whereEqualTo call then throws NullPointerException.
        if (nflg == 1) {
            querys = AVQuery.getQuery("Babyexaminfo");
        } else if (nflg == 2) {
            querys = AVQuery.getQuery("BabyJKinfo");
        } else if (nflg == 3) {
            querys = AVQuery.getQuery("BabyXGinfo");
        } else if (nflg == 4) {
            querys = AVQuery.getQuery("BabyPDinfo");
        }
        querys.whereEqualTo("Guid", Guid);
        // Errors and empty results both report 0, so the caller cannot tell a failed count from an
        // empty one.
        querys.countInBackground(new CountCallback() {
            public void done(int count, AVException e) {
                if (e == null) {
                    if (count > 0) {

                        ncount = count;

                    } else {
                        ncount = 0;

                    }
                } else {
                    ncount = 0;
                }
            }
        });
        // Spins on the volatile field until the callback replaces -1, which keeps the calling
        // thread busy for the whole query.
        while (true) {
            if (ncount != -1 || ncount != -1) {
                break;
            }
        }
        // With no records the method returns ncoutpage, which is still -1 at this point, rather
        // than 0.
        if (ncount == 0) {
            return ncoutpage;
        } else {
            // Rounds up to whole pages of ten: 23 records give 23/10+1 = 3 and 20 give 2. The
            // method then returns the record count, and the page count is left in ncoutpage.
            if (ncount % 10 == 0) {
                ncoutpage = ncount / 10;
            } else {
                ncoutpage = ncount / 10 + 1;
            }
        }
        return ncount;
    }

    // 查询信息列表
    public int NotsList(int iCurPages, String strName, String Guid, int nflg) {
        int iCurPage = iCurPages;
        nresult = -1;
        // Page 0 empties the list up front, and the callback also clears it before adding, so
        // after any call the list holds only the rows of that one fetch.
        if (iCurPage == 0) {
            arrayPostInfos.clear();
        }
        AVQuery<AVObject> query = null;
        if (nflg == 1) {
            query = AVQuery.getQuery("Babyexaminfo");
        } else if (nflg == 2) {
            query = AVQuery.getQuery("BabyJKinfo");
        } else if (nflg == 3) {
            query = AVQuery.getQuery("BabyXGinfo");
        } else if (nflg == 4) {
            query = AVQuery.getQuery("BabyPDinfo");
        }
        query.whereEqualTo("Guid", Guid);
        query.orderByDescending("createdAt");
        // Both branches limit the fetch to COUNT_IN_PAGES rows; for other pages, skip takes
        // iCurPage itself as a row count, so 3 skips the three newest rows.
        if (iCurPage == 0) {
            query.setLimit(COUNT_IN_PAGES);
        } else {
            query.setLimit(COUNT_IN_PAGES);
            query.setSkip(iCurPage);
        }
        query.findInBackground(new FindCallback<AVObject>() {
            public void done(List<AVObject> avObjects, AVException e) {
                if (e == null) {
                    Log.e("TAG", "查询到" + avObjects.size() + " 条符合条件的数据");
                    arrayPostInfos.clear();
                    int nconuts = avObjects.size();

                    for (int i = 0; i < nconuts; i++) {
                        AVObject avb = avObjects.get(i);

                        String p_id = avb.getObjectId();
                        String Gu_id = avb.getString("Guid");

                        String u_name = avb.getString("Name");
                        String p_content = avb.getString("Contents");
                        String p_captions = avb.getString("Captions");

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date d = new Date();
                        // The creation time is shifted by 28800 milliseconds before formatting,
                        // and the formatter uses the device's default time zone.
                        d.setTime(avb.getCreatedAt().getTime() + 28800);
                        String p_date = sdf.format(d);
                        arrayPostInfos.add(new BabyNotesInfo(p_id, Gu_id, u_name, p_content, p_captions, p_date));

                    }

                    // nresult becomes the row count, or 0 for an empty result or an error; either
                    // value ends the wait loop below.
                    if (nconuts > 0) {
                        nresult = nconuts;
                    } else {
                        nresult = 0;
                    }

                } else {
                    nresult = 0;

                    Log.d("失败", "查询错误: " + e.getMessage());
                }

            }

        });
        // Blocks in the same way as GetRecCouts until the callback sets nresult.
        while (true) {

            if (nresult != -1 || nresult != -1) {
                break;
            }
        }
        Log.e("TAG", "返回 条符合条件的数据");

        return nresult;
    }

    /**
     * Parses utcTime with utcTimePatten, read as UTC, and formats the same instant with
     * localTimePatten in the default time zone; for example, 00:00 in UTC prints as 08:00 on a
     * device set to UTC+8. If parsing fails, the stack trace is printed, gpsUTCDate stays null,
     * and the getTime call throws NullPointerException.
     */
    public static String utc2Local(String utcTime, String utcTimePatten, String localTimePatten) {
        SimpleDateFormat utcFormater = new SimpleDateFormat(utcTimePatten);
        utcFormater.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date gpsUTCDate = null;
        try {
            gpsUTCDate = utcFormater.parse(utcTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        SimpleDateFormat localFormater = new SimpleDateFormat(localTimePatten);
        localFormater.setTimeZone(TimeZone.getDefault());
        String localTime = localFormater.format(gpsUTCDate.getTime());
        return localTime;
    }
}

/*
 * Robolectric tests, in native graphics mode, of the main screen's exam fragment and the screens
 * it opens. openExamTab must run first in each test: it clears the question-bank helper singleton,
 * logs in, stores the student on the application, builds MainActivity and waits for the bookings
 * and papers lists. It also sets the main and tab fields that the other helpers read. Tests open
 * booking detail popups, follow started activities and check certificate text, share records, dial
 * intents, QR payloads decoded with ZXing and reversed with des, and images saved under external
 * storage.
 */
package com.fendarix.wyapps.student.examtab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dravofen.android.base.AppContext;
import com.fendarix.wyapps.student.R;
import com.fendarix.wyapps.student.ServerTestBase;
import com.fendarix.wyapps.student.main.SettingPersonInfoActivity;
import com.fendarix.wyapps.student.main.StudentPhotoActivity;
import com.fendarix.wyapps.student.ui.BuildErCodeActivity;
import com.fendarix.wyapps.student.ui.BuildQrCodeActivity;
import com.fendarix.wyapps.student.ui.CertificateOfMeritActivity;
import com.fendarix.wyapps.student.ui.MainActivity;
import com.fendarix.wyapps.student.utils.ApiClient;
import com.fendarix.wyapps.student.utils.QuestionDatabaseHelper;
import com.fendarix.wyapps.student.utils.StudentApplication;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;

/**
 * The Exam tab and the student's records, from the main screen against the stand-in
 * server: dashboard, booking detail and admission ticket, certificate, coach call, QR codes, profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExamTabTest extends ServerTestBase {

    /**
     * Both fields are null until openExamTab assigns them.
     */
    private MainActivity main;
    private View tab;

    /** Logs the seeded student in (and keeps the student record, as the login screen does), then opens the Exam tab. */
    private void openExamTab() throws Exception {
        // With storage granted the login reads the question bank: its singleton helper would still hold an earlier test's closed file.
        Field questionDb = QuestionDatabaseHelper.class.getDeclaredField("DB_HELPER_INSTANCE");
        questionDb.setAccessible(true);
        // The field is static, so the target object passed to set is null. Clearing it makes the
        // helper open its database again.
        questionDb.set(null, null);
        loginAsStudent();
        ((StudentApplication) RuntimeEnvironment.getApplication()).setExamStudent(ApiClient.getStudent(AppContext.identificationNumber));
        // The activity is built only after login and after the exam student is stored on the
        // application.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The exam fragment is found by its tag "exam", and its view exists after setup().
        tab = main.getSupportFragmentManager().findFragmentByTag("exam").getView();
        // The seeded student has 2 bookings and 1 theory paper.
        waitFor("bookings and papers", () -> list(R.id.fragment_main_exam_listview).getAdapter().getCount() == 2
                && list(R.id.fragment_main_exam_theorylistview).getAdapter().getCount() == 1);
    }

    private ListView list(int id) {
        // Looks inside the exam tab's view, so it works only after openExamTab has run.
        return tab.findViewById(id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Opens a booking row's detail popup (newest first: row 0 the coming subject-2 exam, row 1 the passed subject-1 one). */
    private View openBooking(int row) {
        ListView bookings = list(R.id.fragment_main_exam_listview);
        // The item click passes a freshly built row. The detail it opens is then the application's
        // latest popup window.
        bookings.performItemClick(bookings.getAdapter().getView(row, null, bookings), row, row);
        return popup().getContentView();
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Unlike open() in the customer tests this has no null check: if nothing was started,
     * getComponent() throws.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    private static void grantStorage() {
        // Grants both storage permissions. Tests that skip this run without the reads and saves
        // that depend on them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static File[] savedImages() {
        // listFiles() returns null when the folder is missing, so the result is an empty array and
        // its length is 0.
        File[] files = new File(Environment.getExternalStorageDirectory(), "51-coach").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void dashboardShowsBookingsPapersAndAdsAndSavesAnAd() throws Exception {
        grantStorage();
        openExamTab();
        ListView bookings = list(R.id.fragment_main_exam_listview);
        // Row 1 is the passed subject-1 booking.
        View row = bookings.getAdapter().getView(1, null, bookings);
        assertEquals("科一", text(row, R.id.listview_student_exam_info_text01));
        assertEquals("04-10", text(row, R.id.listview_student_exam_info_text02));
        assertEquals("福州", text(row, R.id.listview_student_exam_info_text03));
        assertEquals("合格", text(row, R.id.listview_student_exam_info_text05));
        ListView papers = list(R.id.fragment_main_exam_theorylistview);
        View paper = papers.getAdapter().getView(0, null, papers);
        assertEquals("科目一", text(paper, R.id.listview_thoery_exam_history_text01));
        assertEquals("92", text(paper, R.id.listview_thoery_exam_history_text03));
        assertEquals("40分0秒", text(paper, R.id.listview_thoery_exam_history_text04));

        // the AD_M2 ad arrives from the server; a long press offers save / share
        ViewPager ads = tab.findViewById(R.id.main_img_viewpager);
        // Each poll long-presses the first ad page and succeeds only once the long click is
        // handled and a popup exists.
        waitFor("the ad picture", () -> ads.getChildCount() > 0 && ads.getChildAt(0).performLongClick() && popup() != null);
        // This entry of the ad popup saves the picture to the folder that savedImages reads.
        popup().getContentView().findViewById(R.id.pass_cancle).performClick();
        waitFor("the saved ad", () -> savedImages().length == 1);
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
        // the papers were asked for twice (view built, bookings arrived): the refresh replaces the list
        assertEquals(1, papers.getAdapter().getCount());
    }

    @Test
    public void bookingDetailDownloadsAndOpensTheAdmissionTicket() throws Exception {
        // The ticket is written to the download folder, which is created here because this test
        // grants no storage.
        new File(Environment.getExternalStorageDirectory(), "download").mkdirs();
        openExamTab();
        View detail = openBooking(1);
        assertEquals("福州考场", text(detail, R.id.detail_school));
        assertEquals("3", text(detail, R.id.detail_number));
        detail.findViewById(R.id.detail_ticket).performClick();
        // The ticket file is named after the student id.
        File pdf = new File(Environment.getExternalStorageDirectory(), "download/S0001.pdf");
        waitFor("the ticket viewer", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF opened by the viewer intent must have been written with content.
        assertTrue(pdf.length() > 0);
    }

    @Test
    public void bookingWithoutTicketSaysSo() throws Exception {
        openExamTab();
        // The coming exam, row 0, has no ticket, so only a toast appears.
        openBooking(0).findViewById(R.id.detail_ticket).performClick();
        assertEquals("此科目无准考证", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Taps the "查看奖状/制作奖状" link after the result text of the booking detail. */
    private CertificateOfMeritActivity openCertificate(int row) {
        // The tap position is 16dp times the first word of the result text plus two characters.
        // For a 2-character first word at density 2, x = 2 × 16 × 4 = 128px.
        TextView result = openBooking(row).findViewById(R.id.detail_result);
        // over the link, just after the result text (the screen reckons 16dp a character)
        float x = result.getResources().getDisplayMetrics().density * 16 * (result.getText().toString().split(" ")[0].length() + 2);
        // A down and an up at the same point, 50ms apart, form a tap on the link. The y of 5px
        // keeps it on the first line.
        long t = SystemClock.uptimeMillis();
        result.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        result.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
        return follow(main, CertificateOfMeritActivity.class);
    }

    // On a phone-sized screen: the saved crop lies 25dp below the centre of the certificate.
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void certificateOfAPassedExamIsFilledAndShared() throws Exception {
        grantStorage();
        // Records left by earlier tests are cleared, so a size of 1 counts only this share.
        ShareSDK.clearRecords();
        openExamTab();
        CertificateOfMeritActivity certificate = openCertificate(1);
        ProgressBar progress = certificate.findViewById(R.id.progressbar);
        // The progress bar is hidden once the coach's record has loaded and the certificate is
        // filled in.
        waitFor("the coach's employee record", () -> progress.getVisibility() == View.GONE);
        assertEquals("张三", text(certificate.getWindow().getDecorView(), R.id.student_name));
        assertEquals("最佳学员", text(certificate.getWindow().getDecorView(), R.id.best_student));
        assertEquals("2024年04月10日", text(certificate.getWindow().getDecorView(), R.id.student_date));
        assertEquals("李教练教练   13800000002", text(certificate.getWindow().getDecorView(), R.id.student_coach_and_phone));

        certificate.findViewById(R.id.speed_share).performClick();
        // The share is recorded only after the click is handled, so the test polls for it.
        waitFor("the share", () -> ShareSDK.getRecords().size() == 1);
        // The shared image is the certificate crop saved as text.jpg, and the file must have
        // content.
        assertEquals("/sdcard/51-coach/text.jpg", ShareSDK.getRecords().get(0).params.get("imagePath"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "51-coach/text.jpg").length() > 0);
    }

    @Test
    public void certificateOfAFailedExamEncourages() throws Exception {
        // Changing the booking's result field before openExamTab means the tab loads the changed
        // record.
        server.record("0063", "ES0002").put("result", "BHG");
        openExamTab();
        CertificateOfMeritActivity certificate = openCertificate(0);
        assertEquals("励志标兵", text(certificate.getWindow().getDecorView(), R.id.best_student));
        assertEquals("鼓励学员", text(certificate.getWindow().getDecorView(), R.id.personal_info_top_text));
    }

    // The school's parameter enableSubjectCoachSeparate: subject-2 and subject-3 coaches apart.
    @Test
    public void coachButtonDialsTheSubjectCoaches() throws Exception {
        openExamTab();
        tab.findViewById(R.id.coach_phone).performClick();
        // The coach button shows a popup listing each subject's coach.
        View coaches = popup().getContentView();
        assertEquals("科二  李教练：13800000002", text(coaches, R.id.pass_coach1));
        // The second coach line is hidden in this configuration.
        assertEquals(View.GONE, coaches.findViewById(R.id.pass_coach2).getVisibility());
        assertEquals("科三  王教练：13800000004", text(coaches, R.id.pass_coach4));
        coaches.findViewById(R.id.pass_coach4).performClick();
        // Tapping a coach line starts a dial intent for that coach's number.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000004", dial.getDataString());
    }

    @Test
    public void coachWithoutPhoneIsReported() throws Exception {
        // The subject-2 coach's mobile is removed before the tab loads the student record.
        server.record("0007", "S0001").getJSONObject("summary").getJSONObject("subject2TrainCoach").remove("mobile");
        openExamTab();
        tab.findViewById(R.id.coach_phone).performClick();
        assertEquals("科二教练没有保存电话号码！", ShadowToast.getTextOfLatestToast());
        // The subject-2 line stays hidden in the popup.
        assertEquals(View.GONE, popup().getContentView().findViewById(R.id.pass_coach1).getVisibility());
    }

    @Test
    public void qrCodeCarriesTheStudentEncryptedTwice() throws Exception {
        openExamTab();
        tab.findViewById(R.id.er_code).performClick();
        BuildErCodeActivity qr = follow(main, BuildErCodeActivity.class);
        // The QR text is decrypted twice, since two encryption layers were applied; the result is
        // a JSON array holding the student.
        String payload = des(des(readQr(qr)));
        JSONObject student = JSON.parseArray(payload).getJSONObject(0);
        assertEquals("S0001", student.getString("studentId"));
        assertEquals("张三", student.getString("studentName"));
        assertEquals("queryStudentInfo", student.getString("businessType"));
    }

    private static String readQr(Activity activity) throws Exception {
        // The ImageView must hold a BitmapDrawable. Native graphics mode gives the bitmap real
        // pixels to decode.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.capture_image)).getDrawable()).getBitmap();
        // One ARGB int per pixel, width times height.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // QRCodeReader throws when it finds no code in the bitmap, which fails the test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
    }

    /** Undoes one DesUtils.encode with the "studentInfo" key, to read what the code put in. */
    private static String des(String base64) throws Exception {
        // DESKeySpec takes the first 8 bytes of the key string. ECB with PKCS5 padding must match
        // how the text was encrypted.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec("studentInfo".getBytes(StandardCharsets.UTF_8))));
        // The text is Base64-decoded first, then decrypted, then read as UTF-8.
        return new String(cipher.doFinal(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }

    // Also the plain profile QR code.
    @Test
    public void profileShowsStudentPhotoCoachAndQrCode() throws Exception {
        grantStorage();
        openExamTab();
        // The name in the booking detail opens the profile screen.
        openBooking(1).findViewById(R.id.detail_name).performClick();
        SettingPersonInfoActivity profile = follow(main, SettingPersonInfoActivity.class);
        // The profile fills in after the student record loads, so the test waits on the nickname.
        waitFor("the student record", () -> "张三".equals(text(profile.getWindow().getDecorView(), R.id.nickname)));
        assertEquals("13800000001", text(profile.getWindow().getDecorView(), R.id.sutdent_baseinfo_text_phone));
        assertEquals("李教练", text(profile.getWindow().getDecorView(), R.id.sutdent_baseinfo_text_coachname));

        profile.findViewById(R.id.qr_code_text).performClick();
        BuildQrCodeActivity qr = follow(profile, BuildQrCodeActivity.class);
        // The profile's QR code carries plain JSON, without encryption.
        assertEquals("S0001", JSON.parseArray(readQr(qr)).getJSONObject(0).getString("studentId"));

        profile.findViewById(R.id.head_portrait).performClick();
        StudentPhotoActivity photo = follow(profile, StudentPhotoActivity.class);
        photo.findViewById(R.id.more).performClick();
        // Waits specifically for the photo menu, found by its own entry, since an earlier popup
        // could still be the latest one.
        waitFor("the photo menu", () -> popup() != null && popup().getContentView().findViewById(R.id.photo_cancle) != null
                && popup().isShowing());
        // This entry of the photo menu saves the photo to the folder that savedImages reads.
        popup().getContentView().findViewById(R.id.pass_cancle).performClick();
        waitFor("the saved photo", () -> savedImages().length == 1);
        assertEquals("保存图片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void coachPhoneEndingInACommaOpensTheCallPopup() throws Exception {
        // The subject-2 coach's mobile is given a trailing comma before the tab loads.
        server.record("0007", "S0001").getJSONObject("summary").getJSONObject("subject2TrainCoach").put("mobile", "13800000002,");
        openExamTab();
        openBooking(1).findViewById(R.id.detail_name).performClick();
        SettingPersonInfoActivity profile = follow(main, SettingPersonInfoActivity.class);
        waitFor("the student record", () -> "张三".equals(text(profile.getWindow().getDecorView(), R.id.nickname)));
        // Tapping the coach phone opens the call popup.
        profile.findViewById(R.id.sutdent_baseinfo_text_coachphone).performClick();
        // The popup shows the number without the trailing comma.
        assertEquals("李教练教练电话：13800000002", text(popup().getContentView(), R.id.pass_coach1));
    }
}

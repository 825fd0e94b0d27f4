/*
 * Robolectric tests that drive the bank-card and ID-card presenters end to end against
 * CardOcrServer, a local HTTPS service that records the posted form fields and replies with the
 * JSON set for each path. setUp runs LFCardOcr.init and starts a server with matching credentials;
 * tearDown stops it. Each request gets a Recorder whose latch is released by the first callback,
 * so the test thread waits for the background upload. The tests check parsed card fields, the
 * uploaded image and extra_data, and the error texts reported to fail.
 */
package cn.welvarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.welvarex.bankcard.LFBANKCardResultPresenter;
import cn.welvarex.bankcard.LFBankCard;
import cn.welvarex.idcard.LFIDCard;
import cn.welvarex.idcard.LFIDCardResultPresenter;
import cn.welvarex.ocr.LFCardOcr;
import cn.welvarex.stubs.CardOcrServer;
import cn.welvarex.utils.LFBitmapUtils;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics gives real bitmap encoding and decoding, which the size and MIME checks on the
 * upload need; with Conscrypt off, HTTPS goes through the JVM's default TLS provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CardRecognitionTest {

    private static final String BANKCARD_PATH = "/ocr/bankcard/sdk";
    private static final String IDCARD_PATH = "/ocr/idcard/sdk";
    /**
     * Front-side answer with name and number both marked valid; idCardFailures reuses it with side
     * 1 to get the side-mismatch error.
     */
    private static final String ID_FRONT = "{\"status\":\"OK\",\"side\":\"front\",\"type\":\"normal\",\"image64\":\"ZmFjZQ==\","
            + "\"info\":{\"name\":\"张三\",\"sex\":\"男\",\"nation\":\"汉\",\"year\":\"1990\",\"month\":\"1\",\"day\":\"2\","
            + "\"address\":\"北京市\",\"number\":\"110101199001020011\"},\"validity\":{\"name\":true,\"number\":true}}";

    private CardOcrServer server;
    /**
     * A short non-empty byte array, enough to pass the server's non-empty file check where the
     * image content does not matter.
     */
    private final byte[] jpeg = new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9};

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so the appSecret changed in bankCardFailures is restored for the
        // next one.
        LFCardOcr.init(RuntimeEnvironment.getApplication(), "app-id", "app-secret");
        server = new CardOcrServer("app-id", "app-secret");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void bankCardIsRecognised() throws Exception {
        server.answer(BANKCARD_PATH, "{\"request_id\":\"r1\",\"status\":\"OK\",\"image_id\":\"i1\",\"result\":{"
                + "\"bank_name\":\"招商银行\",\"card_name\":\"一卡通\",\"card_type\":\"借记卡\","
                + "\"card_number\":\"6225880212345678\",\"bank_identification_number\":\"03080000\"}}");
        // 2048x1000; the checks below expect the upload to arrive as a 1024x500 JPEG, halved on
        // both sides.
        Bitmap bitmap = Bitmap.createBitmap(2048, 1000, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Recorder recorder = new Recorder();
        // isAuto 1 and isVertical true should reach extra_data as 1 and 1, and the channel entry
        // should arrive as its own form field.
        new LFBANKCardResultPresenter().getBankCardData(1, true, LFBitmapUtils.getBytesByBitmap(bitmap),
                Collections.<String, Object>singletonMap("channel", "test"), recorder);

        // If fail ran instead, card stays null and the first getter call throws.
        LFBankCard card = (LFBankCard) recorder.await().card;
        assertEquals("招商银行", card.getBankName());
        assertEquals("一卡通", card.getCardName());
        assertEquals("借记卡", card.getCardType());
        assertEquals("6225880212345678", card.getCardNumber());
        assertEquals("03080000", card.getBankIdentificationNumber());
        // Returns the field from the last request the server handled, which is this upload.
        byte[] upload = server.field("file");
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the header, so width, height and MIME type come back without decoding the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(upload, 0, upload.length, options);
        assertEquals("image/jpeg", options.outMimeType);
        assertEquals(1024, options.outWidth);
        assertEquals(500, options.outHeight);
        JSONObject extraData = new JSONObject(new String(server.field("extra_data"), StandardCharsets.UTF_8));
        assertEquals(1, extraData.getInt("isAuto"));
        assertEquals(1, extraData.getInt("isVertical"));
        // bundleId must be the package name of the context that init stored.
        assertEquals(LFCardOcr.context.getPackageName(), extraData.getString("bundleId"));
        assertEquals("test", new String(server.field("channel"), StandardCharsets.UTF_8));
    }

    @Test
    public void bankCardFailures() throws Exception {
        // A 200 answer whose status is not OK reaches fail with the status text itself.
        server.answer(BANKCARD_PATH, "{\"status\":\"NO_CARD\"}");
        assertEquals("NO_CARD", bankCard().error);

        // A body that is not JSON gives the generic parse-failure message.
        server.answer(BANKCARD_PATH, "<html>busy</html>");
        assertEquals("解析数据失败", bankCard().error);

        // The server answers 401 with UNAUTHORIZED; only containment is checked, so text around
        // that word does not matter.
        LFCardOcr.appSecret = "wrong";
        assertTrue(bankCard().error.contains("UNAUTHORIZED"));
    }

    @Test
    public void idCardFrontIsRecognised() throws Exception {
        server.answer(IDCARD_PATH, ID_FRONT);
        Recorder recorder = idCard(0);
        LFIDCard card = (LFIDCard) recorder.card;
        assertEquals("张三", card.getName());
        assertEquals("男", card.getSex());
        assertEquals("1990", card.getYear());
        assertEquals("110101199001020011", card.getNumber());
        assertEquals("normal", card.getType());
        assertEquals(0, card.getSide());
        assertEquals("ZmFjZQ==", recorder.faceImage);
        assertNull(recorder.error);
    }

    @Test
    public void idCardFailures() throws Exception {
        server.answer(IDCARD_PATH, ID_FRONT);
        // Asking for side 1 while the answer says front gives the side-mismatch message.
        assertEquals("正反面不一致", idCard(1).error);

        // Info is present but validity marks nothing true, which gives the not-an-ID-card message.
        server.answer(IDCARD_PATH, "{\"status\":\"OK\",\"side\":\"front\",\"info\":{\"name\":\"张三\"},\"validity\":{}}");
        assertEquals("非身份证", idCard(0).error);

        // With no info object, the result is the parse-failure message, not the not-an-ID-card
        // one.
        server.answer(IDCARD_PATH, "{\"status\":\"OK\",\"side\":\"front\",\"validity\":{\"name\":true}}");
        assertEquals("解析数据失败", idCard(0).error);

        server.answer(IDCARD_PATH, "<html>busy</html>");
        assertEquals("解析数据失败", idCard(0).error);
    }

    /**
     * Uses isAuto 0, not vertical, the short jpeg array and no extra parameters, then waits for
     * the outcome.
     */
    private Recorder bankCard() throws InterruptedException {
        Recorder recorder = new Recorder();
        new LFBANKCardResultPresenter().getBankCardData(0, false, jpeg, null, recorder);
        return recorder.await();
    }

    private Recorder idCard(int side) throws InterruptedException {
        Recorder recorder = new Recorder();
        new LFIDCardResultPresenter().getIDCardData(0, false, jpeg, side, null, recorder);
        return recorder.await();
    }

    /**
     * One class implements both callback interfaces so both helpers share it; each callback counts
     * the latch down from 1, so await returns after the first outcome.
     */
    private static class Recorder implements LFBANKCardResultPresenter.IBankCardResultCallback,
            LFIDCardResultPresenter.IIDCardResultCallback {
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * Written on the upload thread and read after await; the latch's countDown and await make
         * those writes visible to the test thread.
         */
        private Object card;
        private String faceImage;
        private String error;

        @Override
        public void callback(LFBankCard bankCard) {
            card = bankCard;
            done.countDown();
        }

        @Override
        public void callback(LFIDCard idCardInfo, String faceImage) {
            card = idCardInfo;
            this.faceImage = faceImage;
            done.countDown();
        }

        @Override
        public void fail(String error) {
            this.error = error;
            done.countDown();
        }

        Recorder await() throws InterruptedException {
            // Fails the test instead of hanging when no callback arrives within 20 seconds.
            assertTrue(done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }
}

/*
 * Robolectric tests for the avatar flow started by the game message {"i2d":18}, and for the
 * camera, crop and head-image APIs called by name. Each test drives the chain of
 * activities-for-result by hand: it takes the next intent the game started, plays the result the
 * picker or crop screen would give, then waits for the game reply or the Answer. Counting
 * server.received before sending lets sentSince check only the upload requests made during that
 * test.
 */
package com.welvaren.base.plugin.base.extension.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.welvaren.base.plugin.base.SelMIMEActivity;
import com.welvaren.base.plugin.base.extension.ExtensionTestBase;
import com.welvaren.stub.server.StandInServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** i2d 18: the player picks a photo, crops it square and the SDK uploads it; camera and download by name. */
public class AvatarTest extends ExtensionTestBase {
    @Before
    public void storageMounted() {
        // Runs before each test; the crop output and camera paths checked below lie under external
        // storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Writes a solid-colour PNG of w by h pixels, creating parent folders first; it makes both the
     * picked photos and the file the crop screen writes.
     */
    private static void savePng(File file, int w, int h, int color) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The screen the SDK started for a result; null data and RESULT_CANCELED when the player backs out. */
    private ShadowActivity.IntentForResult started(String action) {
        // Each call consumes one started intent from the game's shadow, so calls must follow the
        // order in which the SDK starts screens.
        ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertNotNull("nothing started for " + action, started);
        // A null action skips the action check; the picker is matched by its component name
        // instead.
        if (action != null) {
            assertEquals(action, started.intent.getAction());
        }
        return started;
    }

    /** The photo picker (SelMIMEActivity and the system's picker in it) returns the chosen file. */
    private void pickPhoto(File photo) {
        // Two levels: the SDK starts SelMIMEActivity, which starts the system picker for images.
        ShadowActivity.IntentForResult sel = started(null);
        assertEquals(SelMIMEActivity.class.getName(), sel.intent.getComponent().getClassName());
        SelMIMEActivity picker = Robolectric.buildActivity(SelMIMEActivity.class, sel.intent).setup().get();
        ShadowActivity.IntentForResult system = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_PICK_IMAGES, system.intent.getAction());
        // A null photo means the player backed out: RESULT_CANCELED with null data, otherwise
        // RESULT_OK with the file's Uri.
        shadowOf(picker).receiveResult(system.intent, photo == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                photo == null ? null : new Intent().setData(Uri.fromFile(photo)));
        // The picker's own result code and intent are handed back to the game, as the system would
        // on finishing it.
        shadowOf(game).receiveResult(sel.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // Gives the SDK time to handle the result and start the next screen.
        pump(300);
    }

    @Test
    public void pickedPhotoIsCroppedUploadedAndItsUrlReplied() throws Exception {
        loginGuest();
        // Requests already recorded before this test's message are left out of the upload count.
        int mark = server.received.size();
        send("{\"i2d\":18}");
        pump(300);
        File photo = new File(game.getCacheDir(), "holiday.png");
        // A 640 by 480 photo, so it is not square before cropping.
        savePng(photo, 640, 480, Color.RED);
        pickPhoto(photo);

        // The gallery crops the copy square into the file the SDK asks for.
        ShadowActivity.IntentForResult crop = started("com.android.camera.action.CROP");
        // aspectX 1 with outputX 100 asks for a square 100 pixel result.
        assertEquals(1, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(100, crop.intent.getIntExtra("outputX", 0));
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertTrue(out.getPath().contains("/Pictures/XSamKok/headImage"));
        // Writes a 300 by 300 image at the requested output path; the result intent carries no
        // data, so the SDK must read the file itself.
        savePng(new File(out.getPath()), 300, 300, Color.BLUE);
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        JSONObject reply = awaitReply(18, 10000);
        // s2t3ate is 1 on success, and headurl points into the server's uploads folder.
        assertEquals(1, reply.getInt("s2t3ate"));
        String url = reply.getString("headurl");
        assertTrue(url.startsWith(StandInServer.BASE + "mobile/uploads/"));
        assertEquals(1, sentSince(mark, "/mobile/sdk/game/upload_img").size());
        // The server keeps the 100x100 image the game asked for.
        Bitmap uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // Although 300 by 300 was written at the crop output, the downloaded image is 100 by 100.
        assertEquals(100, uploaded.getWidth());
        assertEquals(100, uploaded.getHeight());
    }

    @Test
    public void cancelledPickOrCropRepliesFailureWithoutUpload() throws Exception {
        loginGuest();
        int mark = server.received.size();
        send("{\"i2d\":18}");
        pump(300);
        // First round: the player cancels in the picker and the reply carries s2t3ate 0.
        pickPhoto(null);
        assertEquals(0, awaitReply(18, 5000).getInt("s2t3ate"));
        // Clears the scripts recorded in the first round, so the next awaitReply has to find a new
        // reply for i2d 18.
        com.cocos.lib.CocosJavascriptJavaBridge.evaluated.clear();

        send("{\"i2d\":18}");
        pump(300);
        File photo = new File(game.getCacheDir(), "cat.png");
        savePng(photo, 50, 50, Color.GREEN);
        pickPhoto(photo);
        ShadowActivity.IntentForResult crop = started("com.android.camera.action.CROP");
        // Second round: the photo is picked but cropping is cancelled, which also replies 0.
        shadowOf(game).receiveResult(crop.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, awaitReply(18, 5000).getInt("s2t3ate"));
        // One check since mark covers both rounds: neither of them uploaded anything.
        assertTrue(sentSince(mark, "/mobile/sdk/game/upload_img").isEmpty());
    }

    @Test
    public void cameraPhotoLandsAtThePathAndAHeadImageDownloads() throws Exception {
        loginGuest();
        String path = Environment.getExternalStorageDirectory() + "/Pictures/shot.jpg";
        java.util.concurrent.BlockingQueue<Answer> camera = call("hw_api_pickImageFromCamera", "hw_param_camera_outputPath", path);
        ShadowActivity.IntentForResult shot = started(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(out);
        // The camera returns RESULT_OK with no data; the Answer must still report the output path
        // the test passed in.
        shadowOf(game).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Answer taken = await(camera, 3000);
        assertEquals("pick image from camera success", taken.msg);
        assertEquals(path, taken.params.get("hw_param_camera_outputPath"));

        // The player backs out of cropping the photo: the photo itself stays.
        savePng(new File(path), 64, 48, Color.YELLOW);
        java.util.concurrent.BlockingQueue<Answer> cropped = call("hw_api_pickImageFromCrop", "hw_param_imagePath", path,
                "hw_param_crop_outputPath", Environment.getExternalStorageDirectory() + "/Pictures/shot_crop.jpg");
        // Cropping is cancelled, yet the Answer still carries the crop output path and the source
        // photo stays on disk.
        shadowOf(game).receiveResult(started("com.android.camera.action.CROP").intent, Activity.RESULT_CANCELED, null);
        assertEquals(path, await(cropped, 3000).params.get("hw_param_crop_outputPath"));
        assertTrue(new File(path).exists());

        // The query asks the server for a 20 by 30 image, and the decoded bitmap must have exactly
        // that size.
        Answer head = await(call("hw_api_getHeadImage", "hw_param_imageUrl", StandInServer.BASE + "third/share/image.png?w=20&h=30"), 5000);
        Bitmap image = (Bitmap) head.params.getObj("hw_param_imageData");
        assertEquals(20, image.getWidth());
        assertEquals(30, image.getHeight());
        // A path that is not an image gives an Answer whose image data is null.
        Answer notImage = await(call("hw_api_getHeadImage", "hw_param_imageUrl", StandInServer.BASE + "mobile/no/such.png"), 5000);
        assertNull(notImage.params.getObj("hw_param_imageData"));
    }
}

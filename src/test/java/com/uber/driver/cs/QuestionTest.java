/*
 * Tests the question form: choosing the two-level problem type, the account and content checks,
 * adding and deleting up to four gallery photos, and the Problem object it saves, including a
 * follow-up question; it also tests the confirm and progress dialogs. start builds the activity
 * into field a, which every helper reads, so it must run first; the helpers act through dialogs
 * and the activity's shadow and call idle after each step.
 */
package com.uber.driver.cs;

import static org.junit.Assert.*;
import static com.uber.driver.cs.Backend.find;
import static com.uber.driver.cs.Backend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.avos.avoscloud.*;
import com.uber.driver.cs.activity.QuestionAddActivity;
import com.uber.driver.cs.fragment.ConfirmFragmentDialog;
import com.uber.driver.cs.fragment.ProgressDialogFragment;
import com.uber.driver.cs.model.UProblem;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QuestionTest {
	QuestionAddActivity a;

	@Before
	public void login() {
		Backend.login();
	}

	void start(Intent i) {
		a = Robolectric.buildActivity(QuestionAddActivity.class, i).setup().get();
		idle();
	}

	GridView grid() {
		return a.findViewById(R.id.photoGridView);
	}

	/** add button, "album" in the picker, the gallery returns a content: Uri with the text */
	void pick(String text) throws Exception {
		grid().findViewWithTag("ADD_PHOTO_BUTTON").performClick();
		idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_pick_photo).performClick();
		// The stream is registered before the result is delivered, since the photo is read from
		// the Uri when the result arrives; its bytes are the text itself, so the saved file can be
		// checked later.
		Uri uri = Uri.parse("content://gallery/" + text);
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(text.getBytes()));
		Intent asked = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(uri));
		idle();
	}

	/** the first photo's delete button, confirmed in the tips dialog */
	void deleteFirst() {
		grid().getChildAt(0).findViewById(R.id.delPhotoButton).performClick();
		idle();
		// The tips dialog is looked up by the tag PhotoGridViewAdapter, under which it is shown.
		DialogFragment tips = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PhotoGridViewAdapter");
		tips.getDialog().findViewById(R.id.submit_button).performClick();
		idle();
	}

	void type(int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	void submit() {
		a.findViewById(R.id.submit_button).performClick();
		idle();
	}

	void chooseType(int row, int item) {
		a.findViewById(row).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		idle();
	}

	@Test
	public void newQuestionWithPhoto() throws Exception {
		start(new Intent().putExtra("url", "questionAdd.html"));
		// Submitting empty fails on the type first; the account check is reached only once a type
		// and content are set.
		submit();
		assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
		chooseType(R.id.first_level_linearlayout, 0);
		chooseType(R.id.second_level_linearlayout, 0);
		TextView second = a.findViewById(R.id.second_textview);
		assertEquals("无法登录", second.getText().toString());
		// Picking the first level again clears the second level's text, so it must be chosen once
		// more.
		chooseType(R.id.first_level_linearlayout, 0);
		assertEquals("", second.getText().toString());
		chooseType(R.id.second_level_linearlayout, 0);
		type(R.id.content_edittext, "问题内容");
		submit();
		assertEquals("请输入Uber账号", ShadowToast.getTextOfLatestToast());
		// A failed check saves nothing.
		assertTrue(find("Problem", null, null).isEmpty());

		type(R.id.account_edittext, "card9");
		pick("A");
		pick("B");
		// Two photos plus the add cell make 3; deleting the first leaves B and the add cell.
		assertEquals(3, grid().getCount());
		deleteFirst();
		assertEquals(2, grid().getCount());
		submit();
		List<AVObject> saved = find("Problem", "uberCard", "card9");
		assertEquals(1, saved.size());
		AVObject p = saved.get(0);
		assertEquals("13800138000", p.get("username"));
		assertEquals("问题内容", p.get("content"));
		// problemType holds the objectId of the ProblemType row with the chosen name, not the
		// name.
		assertEquals(find("ProblemType", "problemTypeName", "无法登录").get(0).getObjectId(), p.get("problemType"));
		List<?> photos = (List<?>) p.get("photos");
		assertEquals(1, photos.size());
		// The saved photo Uri points at a local file whose bytes are B, the photo that was kept.
		assertEquals("B", new String(Files.readAllBytes(new File(Uri.parse((String) photos.get(0)).getPath()).toPath())));
		assertNotNull(p.getDate("operaterTime"));
		assertEquals("问题提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(a.isFinishing());
	}

	@Test
	public void continuingCarriesProblemObjectId() {
		// Each case is the problemObjectId given and the value expected in the saved row: an empty
		// one falls back to the reply's objectId p1, a set one is kept; the uberCard suffix
		// prefills the account field and tells the two saved rows apart.
		String[][] cases = { { "", "p1" }, { "p0", "p0" } };
		for (String[] c : cases) {
			UProblem u = new UProblem();
			u.setObjectId("p1");
			u.setProblemObjectId(c[0]);
			u.setUberCard("card" + c[0]);
			start(new Intent().putExtra("reply_id", u));
			assertEquals("card" + c[0], ((EditText) a.findViewById(R.id.account_edittext)).getText().toString());
			type(R.id.content_edittext, "追问");
			submit();
			List<AVObject> saved = find("Problem", "uberCard", "card" + c[0]);
			assertEquals(1, saved.size());
			assertEquals(c[1], saved.get(0).get("problemObjectId"));
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void fourPhotosThenDeleteBringsAddButtonBack() throws Exception {
		start(new Intent().putExtra("url", "questionAdd.html"));
		for (int i = 0; i < 4; i++) pick("P" + i);
		assertEquals(4, grid().getCount());
		// With four photos the add cell is gone, so four is the cap.
		assertNull(grid().findViewWithTag("ADD_PHOTO_BUTTON"));
		deleteFirst();
		assertEquals(4, grid().getCount());
		// Deleting one brings the add cell back as the fourth cell, at index 3.
		assertEquals("ADD_PHOTO_BUTTON", grid().getChildAt(3).getTag());
	}

	@Test
	public void confirmAndProgressDialogs() {
		start(new Intent().putExtra("url", "questionAdd.html"));
		// Array slots record the callbacks, since the anonymous class and the lambda can only
		// capture an effectively final local.
		final boolean[] called = new boolean[2];
		ConfirmFragmentDialog confirm = new ConfirmFragmentDialog();
		confirm.setContent("确认内容");
		confirm.setOnTipsConfirm(new ConfirmFragmentDialog.OnTipsConfirm() {
			public void onSubmit() {
				called[0] = true;
			}
		});
		confirm.show(a.getSupportFragmentManager(), "confirm");
		idle();
		Dialog d = confirm.getDialog();
		assertEquals("确认内容", ((TextView) d.findViewById(R.id.content_textview)).getText().toString());
		d.findViewById(R.id.submit_button).performClick();
		idle();
		assertTrue(called[0]);
		assertFalse(d.isShowing());

		ProgressDialogFragment progress = new ProgressDialogFragment();
		progress.setOcl(di -> called[1] = true);
		// The progress fragment is shown through getFragmentManager, not the support manager the
		// confirm dialog uses.
		progress.show(a.getFragmentManager(), "progress");
		idle();
		// cancel runs the listener given to setOcl.
		progress.getDialog().cancel();
		idle();
		assertTrue(called[1]);
	}
}

/*
 * Drives the comments screen of the first recommended hotel through the whole app. The tests cover
 * its first page of comments, loading the rest with a pull from the list end, adding a comment
 * through the app's dialog, and recovering after the server goes away. Every test reaches the
 * screen through openComments. To check a stored comment, first builds a fresh CommentActivity
 * from the same intent, so the row is loaded again rather than read from the list already on
 * screen. The dialog's fields are reached through AppDialog's static views, and its buttons
 * through the latest dialog shown.
 */
package com.hotel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hotel.activity.CommentActivity;
import com.hotel.activity.DetailsActivity;
import com.hotel.activity.MainActivity;
import com.hotel.activity.R;
import com.hotel.model.Comment;
import com.hotel.widgets.AppDialog;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import webservice.HotelWebService;

public class CommentsTest extends AppTest {

	@Test
	public void hotelOneCommentsPagedThenOneAdded() throws Exception {
		CommentActivity comments = openComments();
		assertEquals("Hôtel Belvédère Medina", text(comments, R.id.txt_title));
		assertEquals("3.9", text(comments, R.id.txt_nb_stars));
		assertEquals("35", text(comments, R.id.txt_nb_comment));
		PullToRefreshListView list = list(comments);
		// rows counts comments only, so 30 of the hotel's 35 are on the first page.
		assertEquals(30, rows(list));
		// PULL_FROM_END is the mode that lets pull load the next page.
		assertEquals(Mode.PULL_FROM_END, list.getMode());
		pull(list);
		// The load runs in the background, so the test waits until the list holds all 35.
		waitFor(() -> rows(list) == 35);
		// Once every comment is loaded, pulling is switched off.
		assertEquals(Mode.DISABLED, list.getMode());

		comments.findViewById(R.id.btn_add_comment).performClick();
		AppDialog.editPseudo.setText("Sami");
		AppDialog.editComment.setText("Très calme");
		AppDialog.rbRating.setRating(4);
		// button1 is the dialog's positive button, which sends the comment.
		button(android.R.id.button1);
		// The screen finishes itself once the server has answered, so this waits for the send to
		// complete.
		waitFor(comments::isFinishing);
		assertEquals(app.getString(R.string.avis_success), ShadowToast.getTextOfLatestToast());
		// The new comment is expected to be the first row of a freshly loaded screen.
		Comment added = first(comments);
		assertEquals("Sami 4 Très calme", added.getName() + " " + added.getNote() + " " + added.getComment());
	}

	@Test
	public void zeroRatingAsksFirstAndAnEmptyPseudoFails() throws Exception {
		CommentActivity comments = openComments();
		comments.findViewById(R.id.btn_add_comment).performClick();
		// The spaces are deliberate: the reopened form shows the pseudo trimmed.
		AppDialog.editPseudo.setText(" Leila ");
		AppDialog.editComment.setText("Sans note");
		// The rating is left at 0, so sending asks for confirmation instead of posting.
		button(android.R.id.button1);
		assertEquals(app.getString(R.string.confirm_avis_zero),
				((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
		// "non" reopens the form with what was typed
		button(android.R.id.button2);
		// After "non" the reopened form keeps the text, trimmed, and the zero rating.
		assertEquals("Leila", AppDialog.editPseudo.getText().toString());
		assertEquals("Sans note", AppDialog.editComment.getText().toString());
		assertEquals(0, AppDialog.rbRating.getRating(), 0);
		// The first click sends the form again, which asks again; the second answers yes.
		button(android.R.id.button1);
		button(android.R.id.button1);
		waitFor(comments::isFinishing);
		assertEquals(app.getString(R.string.avis_success), ShadowToast.getTextOfLatestToast());
		Comment added = first(comments);
		assertEquals("Leila 0", added.getName() + " " + added.getNote());

		// A new screen and a new dialog. The pseudo stays empty, so the post fails even with a
		// rating, and the screen still finishes, with the error toast.
		comments = Robolectric.buildActivity(CommentActivity.class, comments.getIntent()).setup().get();
		comments.findViewById(R.id.btn_add_comment).performClick();
		AppDialog.rbRating.setRating(3);
		button(android.R.id.button1);
		waitFor(comments::isFinishing);
		assertEquals(app.getString(R.string.erreur_reessayer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedPullKeepsThePage() throws Exception {
		CommentActivity comments = openComments();
		PullToRefreshListView list = list(comments);
		// The server is stopped before the pull so that the page request fails.
		server.stop(0);
		pull(list);
		waitFor(() -> !list.isRefreshing());
		assertEquals(app.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
		// The failed load leaves the 30 rows already shown.
		assertEquals(30, rows(list));
		// Restarted on the same port, because the app's domain setting names it.
		server = HotelWebService.start(server.getAddress().getPort());
		pull(list);
		waitFor(() -> rows(list) == 35);
		assertEquals(Mode.DISABLED, list.getMode());
	}

	/** From the launcher: the first recommended hotel (1, 35 comments), its details, its comments. */
	private CommentActivity openComments() throws Exception {
		MainActivity main = launch();
		final ListView recommended = ((PullToRefreshListView) main.findViewById(R.id.list_view)).getRefreshableView();
		waitFor(() -> recommended.getAdapter() != null);
		// Position 1 because the pull list's header is at position 0.
		recommended.performItemClick(null, 1, 0);
		DetailsActivity details = Robolectric.buildActivity(DetailsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// The details screen's comment button starts the comments screen, which is built from the
		// intent it started.
		details.findViewById(R.id.btn_add_comment).performClick();
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				shadowOf(details).getNextStartedActivity()).setup().get();
		waitFor(() -> list(comments).getRefreshableView().getAdapter() != null);
		return comments;
	}

	/** The first row of the hotel's comments, shown anew. */
	private Comment first(CommentActivity comments) throws Exception {
		CommentActivity again = Robolectric.buildActivity(CommentActivity.class, comments.getIntent()).setup().get();
		waitFor(() -> list(again).getRefreshableView().getAdapter() != null);
		// Position 1 skips the pull header at position 0.
		return (Comment) list(again).getRefreshableView().getItemAtPosition(1);
	}

	private static PullToRefreshListView list(CommentActivity comments) {
		return (PullToRefreshListView) comments.findViewById(R.id.list_view);
	}

	private static int rows(PullToRefreshListView list) {
		ListView rows = list.getRefreshableView();
		// Header and footer views are subtracted, so the count is comments only and excludes the
		// loading footer.
		return rows.getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount();
	}

	private static void button(int id) {
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	private static String text(CommentActivity comments, int id) {
		return ((TextView) comments.findViewById(id)).getText().toString();
	}
}

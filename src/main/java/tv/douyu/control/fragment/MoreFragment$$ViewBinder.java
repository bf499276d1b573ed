/*
 * A ButterKnife binder: bind looks up each menu id with findRequiredView and stores the view in
 * MoreFragment's field, casting through castView when the field is narrower than View. For ids
 * that have a handler, it also attaches a debounced click listener. One local view variable is
 * reused, so each listener goes on the view found just before it. unbind sets every field back to
 * null.
 */
package tv.douyu.control.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import tv.douyu.R;

/**
 * Binds each menu view to its field and click handler. Every id is required, so a layout that
 * lacks any of them fails during bind.
 */
public class MoreFragment$$ViewBinder<T extends MoreFragment>
		implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		View view;
		// The description names both the field and the method, so an error about a missing view
		// also names the click handler that needed it.
		view = (View) finder.findRequiredView(source, R.id.menu_advertise, "field 'menu_advertise' and method 'onAdvertiseClick'");
		target.advertiseItem = view;
		// The debouncing listener ignores a second click that arrives before the next frame, so a
		// quick double tap starts only one activity.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onAdvertiseClick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.menu_avatar, "field 'menu_avatar' and method 'onUserClick'");
		// castView checks the view's class, and the description string names the field when that
		// check fails.
		target.avatarView = (ImageView) finder.castView(view, R.id.menu_avatar, "field 'menu_avatar'");
		// The avatar and the user row both lead to onUserClick.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onUserClick();
			}
		});
		// Rows that only show text, such as balls, get no click listener.
		view = (View) finder.findRequiredView(source, R.id.menu_balls, "field 'menu_balls'");
		target.ballsView = (TextView) finder.castView(view, R.id.menu_balls, "field 'menu_balls'");
		// extraView is kept as a plain View, so no castView check is done for it.
		view = (View) finder.findRequiredView(source, R.id.menu_extra, "field 'menu_extra'");
		target.extraView = view;
		view = (View) finder.findRequiredView(source, R.id.menu_fins, "field 'menu_fins'");
		target.finsView = (TextView) finder.castView(view, R.id.menu_fins, "field 'menu_fins'");
		view = (View) finder.findRequiredView(source, R.id.menu_follow, "field 'menu_follow' and method 'onFollowClick'");
		target.followItem = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onFollowClick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.menu_follows, "field 'menu_follows'");
		target.followsView = (TextView) finder.castView(view, R.id.menu_follows, "field 'menu_follows'");
		view = (View) finder.findRequiredView(source, R.id.menu_history, "field 'menu_history' and method 'onHistoryClick'");
		target.historyItem = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onHistoryClick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.menu_mission, "field 'menu_mission' and method 'onMissionClick'");
		target.missionItem = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onMissionClick();
			}
		});
		view = (View) finder.findRequiredView(source, R.id.menu_name, "field 'menu_name'");
		target.nameView = (TextView) finder.castView(view, R.id.menu_name, "field 'menu_name'");
		view = (View) finder.findRequiredView(source, R.id.menu_setting, "field 'menu_setting' and method 'onSettingClick'");
		target.settingItem = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onSettingClick();
			}
		});
		// menu_user is the second view that leads to onUserClick.
		view = (View) finder.findRequiredView(source, R.id.menu_user, "field 'menu_user' and method 'onUserClick'");
		target.userItem = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View v) {
				target.onUserClick();
			}
		});
	}

	@Override
	public void unbind(T target) {
		// Only the fields are cleared here; the click listeners set in bind stay on their views.
		target.advertiseItem = null;
		target.avatarView = null;
		target.ballsView = null;
		target.extraView = null;
		target.finsView = null;
		target.followItem = null;
		target.followsView = null;
		target.historyItem = null;
		target.missionItem = null;
		target.nameView = null;
		target.settingItem = null;
		target.userItem = null;
	}
}

/*
 * Profile editing screen showing the stored name and avatar. Tapping the avatar opens the photo
 * picker and uploads the chosen file. Tapping the name opens AlertUserNameActivity in name mode
 * with request code 3. Both flows update UserStore and post EventBus events so other screens
 * refresh.
 */
package me.belnovo.zhibo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import java.io.File;

import me.belnovo.zhibo.R;
import me.belnovo.zhibo.activity.base.BaseActivity;
import me.belnovo.zhibo.bean.UserNameEvent;
import me.belnovo.zhibo.model.UserTask;
import me.belnovo.zhibo.model.dao.UserStore;
import me.belnovo.zhibo.model.net.callback.ResponseHandler;
import me.belnovo.zhibo.model.request.ApiResult;
import me.belnovo.zhibo.popup.LoadingDialog;
import me.belnovo.zhibo.utils.ImageUtils;
import me.belnovo.zhibo.utils.Logger2;
import me.belnovo.zhibo.utils.PhotoPicker;
import me.belnovo.zhibo.utils.ToastUtils;

public class UserInfoActivity extends BaseActivity {

	private View iconView;
	private View nameView;
	private ImageView iconImage;
	private TextView nameText;
	/**
	 * All activity results pass through this picker first (see onActivityResult).
	 */
	PhotoPicker imageChooser = new PhotoPicker(4, 5, 6);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
	}

	@Override
	protected void initViews(View root) {
		super.initViews(root);
		setTitle("修改资料");
		iconView = root.findViewById(R.id.user_icon_view);
		nameView = root.findViewById(R.id.user_name_view);
		iconImage = (ImageView) root.findViewById(R.id.user_icon_img);
		nameText = (TextView) root.findViewById(R.id.user_name_text);
	}

	@Override
	protected void initEvents() {
		super.initEvents();
		iconView.setOnClickListener(this);
		nameView.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// Empty name or icon leaves the layout's defaults in place rather than clearing them.
		String name = UserStore.getUserName();
		if (!TextUtils.isEmpty(name)) {
			nameText.setText(name);
		}
		String iconUrl = UserStore.getUserIcon();
		Logger2.info("图片地址：" + iconUrl);
        if (!TextUtils.isEmpty(iconUrl)) {
            ImageUtils.displayImage(iconImage, iconUrl);
        }
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker is given every result before the switch, whatever the request code, so it can
		// pick out its own results.
		imageChooser.onActivityResult(UserInfoActivity.this, requestCode, resultCode, data);
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Code 3 is the request code used when opening the name editor in onClick, so this
			// branch takes the edited name back.
			case 3:
				String newName = AlertUserNameActivity.getNewSign(data);
				nameText.setText(newName);
				UserStore.saveUserName(newName);
				EventBus.getDefault().post(new UserNameEvent(1));
				break;
			default:
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.user_icon_view:
			// The callback is set again on each avatar tap, so only the latest upload handler is
			// kept.
			imageChooser.setCallback(new PhotoPicker.PhotoCallback() {

				@Override
				public void onPhotoReady(final File photo) {
					final LoadingDialog loadingDialog = new LoadingDialog(UserInfoActivity.this);
					loadingDialog.setMessage("正在上传，请稍后");
					loadingDialog.show();
					new UserTask(UserInfoActivity.this).uploadAvatar(photo, new ResponseHandler() {

						@Override
						public void onResult(ApiResult result) {
							loadingDialog.dismiss();
							ToastUtils.show("头像更新成功");
							// The view shows the local file at once, while the store keeps the
							// value from the server's reply.
							ImageUtils.displayImage(iconImage, photo.getAbsolutePath());
							EventBus.getDefault().post(new AvatarChangedEvent(photo.getAbsolutePath()));
							// The result message is what gets stored as the user's icon, so later
							// loadData calls show it.
							UserStore.saveUserIcon(result.getMessage());
							EventBus.getDefault().post(new UserNameEvent(1));
						}

						@Override
						public void onError(ApiResult result) {
							super.onError(result);
							loadingDialog.dismiss();
							ToastUtils.show("头像更新失败");
						}

						@Override
						public void onFailure(ApiResult result) {
							super.onFailure(result);
							loadingDialog.dismiss();
							ToastUtils.show("头像更新失败");
						}
					});
				}
			});
			imageChooser.openChooser(UserInfoActivity.this);
			break;
		case R.id.user_name_view:
			AlertUserNameActivity.start(UserInfoActivity.this, 0,
					UserStore.getUserId(), UserStore.getUserName(), 3);
			break;
		default:
			break;
		}
	}

	/**
	 * path may be null, since AlertUserNameActivity posts this event with no path after a save.
	 */
	public static class AvatarChangedEvent{
		public final String path;

		public AvatarChangedEvent(String path) {
			this.path = path;
		}
	}
}

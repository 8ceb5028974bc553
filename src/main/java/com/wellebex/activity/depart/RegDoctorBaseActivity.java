/*
 * Shows a doctor's profile and either a call-to-register panel or a weekly schedule table, then
 * starts registration or follow requests from it. renderContentView picks the layout from the
 * "doctor_mode" version parameter, and in both branches calls setDoctorTitle first, which builds
 * mDoctor from the parameters. The cell-click handler and clickRightButton both read mDoctor, so
 * they depend on that call having run. The schedule list is read in pairs: entry row*2 is the
 * morning slot and entry row*2+1 the afternoon slot of the same row.
 */
package com.wellebex.activity.depart;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.ioc.inject.InjectHttpErr;
import com.android.pc.ioc.inject.InjectHttpOk;
import com.android.pc.ioc.internet.ResponseEntity;
import com.android.pc.utilsplus.CloudUtils;
import com.android.pc.utilsplus.MessageUtils;
import com.wellebex.activity.register.HospitalRegisterIntroActivity;
import com.wellebex.activity.register.RegistrationActivity;
import com.wellebex.adapter.TableAdapter;
import com.wellebex.application.AppConfig;
import com.wellebex.application.UrlConfig;
import com.wellebex.base.BaseActivity;
import com.wellebex.fragment.FlagImageView;
import com.wellebex.fragment.TableFragment;
import com.wellebex.manager.CommonManager;
import com.wellebex.manager.UserManager;
import com.wellebex.medclientengine.constants.ScheduleConstants;
import com.wellebex.medclientengine.handler.JsonResultHandler;
import com.wellebex.medclientengine.object.DoctorData;
import com.wellebex.medclientengine.object.ScheduleData;
import com.wellebex.zeryy.R;
import com.medutilities.ImageUtils;
import com.medutilities.JsonUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class RegDoctorBaseActivity extends BaseActivity {

	TableFragment mTable;
	/**
	 * Passed to setDoctorTitle to decide whether the skill label is filled; this class never sets
	 * it to false.
	 */
	boolean is_goodAt = true;
	private TextView mTvKnown;
	private TextView mTvSubmit;

	@Override
	public void renderContentView(Bundle state, JSONObject params) {
		addMainView(R.layout.reg_date);
		mTable = (TableFragment) getSupportFragmentManager().findFragmentById(
				R.id.date_frag);

		mTable.setBorderStyle(2, 0);
		mTable.setCellTextStyle(R.drawable.cell_bg, Color.WHITE);

		// The parsed object replaces the incoming params, so "hid", the schedule list and the
		// doctor data are all read from the parsed form.
		params = CommonManager.parseToData(params);
		hospId = JsonUtils.getStr(params, "hid");

		// Mode 1 shows a notice layer with a call button instead of an interactive schedule table.
		if (AppConfig.versionParamInteger(this, "doctor_mode") == 1) {
			setDoctorTitle(params, is_goodAt);
			findViewById(R.id.reg_notice_layer).setVisibility(View.VISIBLE);

			mTable.setUserVisibleHint(false);
			mTvKnown = (TextView) findViewById(R.id.txt_to_reg_notice);
			mTvKnown.setText(null);
			mTvKnown.setVisibility(View.GONE);

			mTvSubmit = (TextView) findViewById(R.id.btn_ensure_register);

			// checkPhone is empty in this class, so unless an override sets a tag on the submit
			// view, taps on it do nothing.
			checkPhone();

			mTvSubmit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// the phone number to dial is carried in the view's tag
					String phone = (String) v.getTag();
					if (phone != null) {
						// ACTION_CALL dials directly rather than opening the dialer, which needs
						// the CALL_PHONE permission at run time.
						Intent callIntent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + phone));
						startActivity(callIntent);
					}
				}
			});
		} else {
			final List<ScheduleData> datas = ScheduleData
					.parseScheduleData(params);

			// Must run before the table is shown because the click handler below reads mDoctor.
			setDoctorTitle(params, is_goodAt);

			mTable.setTableAdapter(getTableAdapter(datas));
			mTable.setOnCellClickListener(new TableFragment.OnCellClickListener() {
				@Override
				public void onCellClick(View cellView, final int rowIndex,
						final int columnIndex) {
					// After redirecting to sign-in the request below is still built and sent.
					if (!UserManager.isSignin(mThis)) {
						CommonManager.gotoSignin(mThis);
					}
					try {
						JSONObject requestParam = new JSONObject();
						// Request 1029 is sent with an empty parameter object; its response
						// becomes the base object handed to the registration screen.
						String url = UrlConfig.getRequestUrl(mThis,
								1029, requestParam);

						CloudUtils.sendGetRequest(url, true, mThis,
								new JsonResultHandler() {
									@InjectHttpOk
									protected void onsuccess(
											ResponseEntity response) {
										JSONObject json = response
												.getResponse();
										JsonUtils.put(json, "did",
												mDoctor.getID());

										JSONObject reg = new JSONObject();
										// each row holds two schedule entries (morning and afternoon)
										int index = rowIndex * 2 + columnIndex
												/ 2;
										JsonUtils.put(reg, "id",
												datas.get(index).getID());
										JsonUtils.put(reg, "date", datas.get(
												index).getDate());
										JsonUtils.put(reg, "day", datas
												.get(index).getDay());
										JsonUtils.put(reg, "shift", datas
												.get(index).getShift());
										JsonUtils.put(reg, "cost", datas.get(
												index).getCost());

										JsonUtils.put(json, "schedule", reg);
										JsonUtils.put(json, "hid",
												mDoctor.getHosId());

										// The response, now carrying did, schedule, hid and the
										// doctor's full JSON under "doc", is passed as a string to
										// RegistrationActivity.
										openActivity(
												makeStyle(
														RegistrationActivity.class,
														0, "预约挂号", "back", "返回",
														null, "首页"),
												JsonUtils.put(json, "doc",
														mDoctor.toJson())
														.toString());
									}

									@InjectHttpErr
									protected void onfail(
											ResponseEntity response) {
										JSONObject json = response
												.getResponse();
										MessageUtils.showMessage(mThis,
												JsonUtils.getStr(json, "msg"));
									}

								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * Builds a three-column adapter over the flat schedule list; rows are data.size() / 2, so with
	 * 7 entries only 3 rows show and the last entry is never read.
	 */
	TableAdapter getTableAdapter(final List<ScheduleData> data) {
		return new TableAdapter() {
			String[] title = { "放号日", "上午", "下午" };

			@Override
			public int getRows() {
				return data.size() / 2;
			}

			@Override
			public int getColumns() {
				return title.length;
			}

			@Override
			public CharSequence getTitle(int column) {
				return column < 0 || column >= getColumns() ? null : title[column];
			}

			@Override
			public CharSequence getValue(int row, int column) {
				int index = row * 2 + column / 2;
				ScheduleData sd = data.get(index);
				CharSequence text = null;

				// A null entry leaves its shift cell empty, but column 0 still needs a date and
				// falls back to the other entry of the pair.
				if (sd == null && column != 0) {
					return text;
				}

				switch (column) {
				case 0:
					// When the morning entry is null the date comes from index + 1, the afternoon
					// entry; if both are null this dereferences null.
					sd = sd != null ? sd : data.get(index + 1);
					// Drops the first five characters of the date string, then appends a space and
					// the day text.
					text = new StringBuilder().append(sd.getDate().substring(5))
							.append(' ').append(sd.getDay());
					SpannableString s = new SpannableString(text);
					// Bold runs from the start up to the first space, which marks the end of the
					// date part as long as that part has no space of its own.
					s.setSpan(new StyleSpan(Typeface.BOLD), 0,
							text.toString().indexOf(' '),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text = s;
					break;
				case 1:
					// A cell shows text only when the entry's shift matches the column (1 for
					// morning, 2 for afternoon); otherwise it stays null.
					if (sd.getShift() == 1) {
						text = sd.getDesc();
						if (TextUtils.isEmpty(text)) {
							// An empty description falls back to the text for the entry's state
							// code.
							text = ScheduleConstants.getStateDesc(sd.getState());
						}
					}
					break;
				case 2:
					if (sd.getShift() == 2) {
						text = sd.getDesc();
						if (TextUtils.isEmpty(text)) {
							text = ScheduleConstants.getStateDesc(sd.getState());
						}
					}
					break;
				default:
					break;
				}

				if (!TextUtils.isEmpty(text)) {
					// SpannableString copies spans from a Spanned source, so the bold date in
					// column 0 keeps its bold and is shrunk to 80% along with everything else.
					SpannableString s2 = new SpannableString(text);
					s2.setSpan(new RelativeSizeSpan(0.8f), 0, text.length(),
							Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					text = s2;
				}
				return text;
			}

			@Override
			public int getColumnHighlight(int column) {
				// Only column 0, the date column, gets a background color; 0 means no highlight.
				return column == 0 ? getResources().getColor(
						R.color.mui_leftdrawer_bg) : 0;
			}

			@Override
			public int getRowHighlight(int row) {
				// Only row index -1 gets a highlight color.
				return row == -1 ? getResources().getColor(
						R.color.mui_module_breakline) : 0;
			}

			@Override
			public boolean isCellEnable(int row, int column) {
				// Only shift cells whose entry exists and has state 1 are enabled; the date column
				// never is.
				ScheduleData sd = data.get(row * 2 + column / 2);
				return column > 0 && sd != null
						&& sd.getState() == 1;
			}
		};
	}

	void checkPhone() {
	}

	protected boolean needFavour() {
		return true;
	};

	@Override
	protected void clickRightButton(View v) {
		// Toggles the follow state: a followed doctor is removed with a DELETE to request 1036,
		// otherwise added with a POST to request 1035.
		if (UserManager.isSignin(this)) {
			if (mDoctor.isStored()) {
				try {
					String url = UrlConfig.getRequestUrl(mThis,
							1036, mDoctor.toJson());
					CloudUtils.sendDeleteRequest(url, true, mThis,
							new JsonResultHandler() {

								@InjectHttpOk
								private void success(ResponseEntity response) {
									System.out.println(response);
									if (response.isSuccessResult()) {
										MessageUtils.showMessage(mThis, "取消关注成功！");
										// The local flag and button label change only after the
										// server reports success, so a failed request leaves both
										// as they were.
										mDoctor.setStored(false);
										setRightButton("", "关注");
									} else {
										Toast.makeText(mThis,
												response.getMessage(),
												Toast.LENGTH_LONG).show();
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity response) {
									Toast.makeText(mThis, "网络请求失败",
											Toast.LENGTH_LONG).show();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				try {
					JSONObject paramJson = mDoctor.toJson();
					String url = UrlConfig.getRequestUrl(mThis,
							1035, paramJson);

					CloudUtils.sendPostRequest(url, paramJson, true, mThis,
							new JsonResultHandler() {

								@InjectHttpOk
								private void success(ResponseEntity response) {
									System.out.println(response);
									if (response.isSuccessResult()) {
										MessageUtils.showMessage(mThis, "添加关注成功！");
										setRightButton("", "取消关注");
										mDoctor.setStored(true);
									} else {
										Toast.makeText(mThis,
												response.getMessage(),

												Toast.LENGTH_LONG).show();
									}
								}

								@InjectHttpErr
								private void fail(ResponseEntity response) {
									Toast.makeText(mThis, "网络请求失败",
											Toast.LENGTH_LONG).show();
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		} else {
			CommonManager.gotoSignin(mThis);
		}

	};

	protected void setDoctorTitle(JSONObject result, boolean is_goodAt) {
		if (result != null) {
			// Doctor fields are read from the "doc" sub-object when present, otherwise from the
			// object itself; a null result leaves mDoctor unchanged.
			JSONObject data = result.has("doc") ? JsonUtils.getJson(result,
					"doc") : result;
			mDoctor = new DoctorData(data);
			// An expert value of 0 hides the register-doctor button.
			if (mDoctor.getExpert() == 0) {
				Button reg_doc = (Button) findViewById(R.id.btn_reg_doc);
				reg_doc.setVisibility(View.GONE);
			}

			FlagImageView avatar = (FlagImageView) findViewById(R.id.avatar);
			if (avatar != null) {
				avatar.setFlag(false);
				ImageUtils.loadImage(mThis, mDoctor.getImage(), 5, avatar);
			}
			TextView nameLabel = (TextView) findViewById(R.id.cate_name);
			if (nameLabel != null) {
				nameLabel.setText(mDoctor.getName());
			}

			TextView titleLabel = (TextView) findViewById(R.id.cate_doc_name);
			if (titleLabel != null) {
				titleLabel.setText(mDoctor.getTitle());
			}

			TextView skillLabel = (TextView) findViewById(R.id.cate_doc_skill);
			if (skillLabel != null && is_goodAt) {
				skillLabel.setText("擅长：" + mDoctor.getGoogAt());
			}
			TextView costLabel = (TextView) findViewById(R.id.cate_doc_money);
			if (costLabel != null) {
				// replace the first number in the label text with the highlighted cost
				Pattern p = Pattern.compile("\\d+");
				String money = "￥" + mDoctor.getCost();
				// The existing label text acts as a template. For example "fee 10" with cost 15
				// becomes "fee ￥15", and the spans cover offsets 4 to 7.
				String src = p.matcher(costLabel.getText().toString())
						.replaceFirst(money);
				SpannableString costSpan = new SpannableString(src);
				int start = src.indexOf(money);
				// The spans run from start over the length of the cost text.
				int moneyLength = money.length();
				costSpan.setSpan(new ForegroundColorSpan(Color.RED), start, start
						+ moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				costSpan.setSpan(new RelativeSizeSpan(1.2f), start,
						start + moneyLength, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				costLabel.setText(costSpan);
			}

			TextView noticeLink = (TextView) findViewById(R.id.reg_txt_to_reg_notice);
			if (noticeLink != null) {
				// ClickableSpan only receives taps when the TextView uses LinkMovementMethod.
				noticeLink.setMovementMethod(LinkMovementMethod.getInstance());
				String txt = "挂号前请仔细阅读《预约须知》";
				SpannableString ss = new SpannableString(txt);
				// The prefix before '《' is drawn in black at 0x55 alpha, and the rest of the text,
				// from '《' to the end, opens the registration notice screen.
				ss.setSpan(new ForegroundColorSpan(0x55000000), 0,
						txt.indexOf('《'), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				ss.setSpan(new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						openActivity(makeStyle(
								HospitalRegisterIntroActivity.class, 0, "预约须知",
								"back", "返回", null, null), null);
					}
				}, txt.indexOf('《'), ss.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
				noticeLink.setText(ss);
			}

			TextView depLabel = (TextView) findViewById(R.id.hos_name);
			if (depLabel != null) {
				depLabel.setText(mDoctor.getDepName());
			}

			// The right button label mirrors the stored follow state, which clickRightButton later
			// reads to choose the request.
			setRightButton(null, mDoctor.isStored() ? "取消关注" : "关注");
		}

	}

	/**
	 * Null until setDoctorTitle gets a non-null result; the cell-click handler and
	 * clickRightButton dereference it.
	 */
	protected DoctorData mDoctor;
	private String hospId;
}

/*
 * Shows the outcome of a face verification attempt and sends a VerifyReport when the user leaves
 * the screen. onCreate copies the arguments into fields. initView then picks one of three views
 * from localError and verifySuccess: local error, success, or comparison failure. Leaving through
 * the exit or complete button, the back key, or onStop builds a report, hands it to
 * faceProcess.aa() when that is not null, and finishes the activity. The retry button instead
 * switches to the live fragment without reporting. The clicked flag, set by the first button or
 * back press, makes later presses and onStop skip reporting.
 */
package payment.result;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.net.model.result.RiskInfo;
import com.webank.facelight.ui.FaceVerifyActivity;
import payment.verify.ErrorDetail;
import payment.verify.VerifyReport;
import payment.tracking.EventTracker;
import payment.log.WeLog;

/**
 * 设置刷脸结果的视图。
 */
public class FaceResultFragment extends BaseFragment2 {

    private TextView tipType;
    private ImageView successIcon;
    private ImageView failIcon;
    private LinearLayout reasonLayout;
    private TextView reasonText1;
    private TextView reasonText2;
    private TextView reasonText3;
    private TextView completeButton;
    private TextView retryButton;
    private TextView exitButton;

    /**
     * localError takes precedence over verifySuccess everywhere both are tested, both in bindViews
     * and in onStop.
     */
    private boolean verifySuccess;
    private boolean localError;
    private String showMsg;
    private int errorCode;
    private String faceCode;
    private String faceMsg;
    private String sign;
    private RiskInfo riskInfo;
    private String liveRate;
    private String similarity;
    /**
     * The value "0" hides the retry button. Any other value lets the retry count decide.
     */
    private String isRetry;
    private String userImage;
    private com.webank.facelight.process.a faceProcess;
    /**
     * Set by the first button press or back release. After that, later presses return early and
     * onStop skips reporting.
     */
    private boolean clicked;
    /**
     * Set only by the retry button, so this fragment's next onStop neither reports nor finishes
     * the activity.
     */
    private boolean retried;


    /**
     * 获取前面页面返回的数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each key is read once here. A missing key leaves its field at false, 0 or null.
        if (getArguments() != null) {
            Bundle bundle = getArguments();
            verifySuccess = bundle.getBoolean("FACE_UPLOAD_VERIFY_SUCCESS");
            localError = bundle.getBoolean("faceLocalError");
            showMsg =  bundle.getString("faceShowMsg");
            errorCode = bundle.getInt("errorCode");
            faceCode = bundle.getString("faceCode");
            faceMsg = bundle.getString("faceMsg");
            sign = bundle.getString("sign");
            riskInfo = (RiskInfo) bundle.getSerializable("riskInfo");
            liveRate = bundle.getString("liveRate");
            // The similarity value is read under the key "similiraty", so the sender must use that
            // exact spelling.
            similarity = bundle.getString("similiraty");
            isRetry = bundle.getString("isRetry");
            userImage = bundle.getString("userImage");
        }
        faceProcess = com.webank.facelight.process.a.V();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WeLog.debug("FaceResultFragment", "onDestroy");
    }

    @Override
    public void onPause() {
        super.onPause();
        WeLog.debug("FaceResultFragment", "onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        WeLog.debug("FaceResultFragment", "onResume");
        // The back-key listener is installed again on every resume, replacing the earlier one.
        // This relies on getView() already being non-null at that point.
        registerBackKey();
    }

    @Override
    public void onStop() {
        super.onStop();
        WeLog.debug("FaceResultFragment", "onStop");
        // Onstop skips the report when a button or back already reported and finished, or when
        // retry was chosen.
        if (retried || clicked) {
            //点击重试，不回调
            WeLog.debug("FaceResultFragment", "click retry,no onStop");
            return;
        }
        // Called before the report is built, in the same order as in the exit, complete and
        // back-key paths.
        faceProcess.c(true);

        // The report mirrors the view bindViews chose: localError first, then verifySuccess,
        // otherwise a comparison failure.
        if (localError) {
            if (faceProcess.aa() != null) {
                // Local errors use the native-process domain, with showMsg as the description and
                // faceMsg as the reason. No user image is attached.
                VerifyReport report = new VerifyReport();
                report.setSuccess(false);
                report.setOrderNo(faceProcess.Y());
                report.setSign(sign);
                report.setRiskInfo(riskInfo);
                report.setLiveRate(liveRate);
                report.setSimilarity(similarity);
                ErrorDetail detail = new ErrorDetail();
                detail.setDomain("WBFaceErrorDomainNativeProcess");
                detail.setCode(faceCode);
                detail.setDesc(showMsg);
                detail.setReason(faceMsg);
                report.setError(detail);
                faceProcess.aa().a(report);
            }
        } else if (verifySuccess) {
            if (faceProcess.aa() != null) {
                VerifyReport report = new VerifyReport();
                report.setSuccess(true);
                report.setOrderNo(faceProcess.Y());
                report.setSign(sign);
                report.setRiskInfo(riskInfo);
                report.setLiveRate(liveRate);
                report.setSimilarity(similarity);
                // Only success reports carry userImage.
                report.setUserImage(userImage);
                report.setError(null);

                faceProcess.aa().a(report);
            }
        } else {
            if (faceProcess.aa() != null) {
                VerifyReport report = new VerifyReport();
                report.setSuccess(false);
                report.setOrderNo(faceProcess.Y());
                report.setSign(sign);
                report.setRiskInfo(riskInfo);
                report.setLiveRate(liveRate);
                report.setSimilarity(similarity);
                ErrorDetail detail = new ErrorDetail();
                // Codes 51100 and 51200 go under the network domain with the localized
                // request-failure text. Any other code, including null, goes under the server
                // domain with faceMsg as the description. For example, "51200" gives
                // WBFaceErrorDomainCompareNetwork and "66660004" gives
                // WBFaceErrorDomainCompareServer.
                if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                    detail.setDomain("WBFaceErrorDomainCompareNetwork");
                    detail.setCode(faceCode);
                    detail.setDesc(getStringValue(R.string.wbcf_request_fail));
                } else {
                    detail.setDomain("WBFaceErrorDomainCompareServer");
                    detail.setCode(faceCode);
                    detail.setDesc(faceMsg);
                }
                // faceMsg is kept as the reason in both domains, so the raw message survives even
                // when the description is replaced.
                detail.setReason(faceMsg);
                report.setError(detail);
                faceProcess.aa().a(report);
            }
        }

        // The activity finishes even when aa() is null, so the screen closes after this onStop
        // whether or not a report went out.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    /**
     * 初始化view，设置按钮的监听器等
     */
    @Override
    public void initView() {
        // The result layout must be added before binding, because findView only searches the base
        // frame's container.
        addLayout(R.layout.wbcf_verify_result_layout);
        hideTitleBar();
        bindViews();
    }

    private void bindViews() {
        successIcon = (ImageView) findView(R.id.verify_result_sucess);
        failIcon = (ImageView) findView(R.id.verify_result_fail);
        tipType = (TextView) findView(R.id.tip_type);
        reasonLayout = (LinearLayout) findView(R.id.reasonLl);
        reasonText1 = (TextView) findView(R.id.reason);
        reasonText2 = (TextView) findView(R.id.reason2);
        reasonText3 = (TextView) findView(R.id.reason3);
        completeButton = findClickView(R.id.complete_button);
        retryButton = findClickView(R.id.retry_button);
        exitButton = findClickView(R.id.exit_button);
        // Same precedence as onStop: a local error wins even if verifySuccess is also true.
        if (localError) {
            showLocalFailView();
        } else if (verifySuccess) {
            showSuccessView();
        } else {
            showFailView();
        }
    }

    private void showSuccessView() {
        tipType.setText(R.string.wbcf_verify_success);
        // Only the matching icon is made visible. The other one keeps the visibility the layout
        // gives it.
        successIcon.setVisibility(View.VISIBLE);
        reasonLayout.setVisibility(View.GONE);
        completeButton.setVisibility(View.VISIBLE);
    }

    private void showLocalFailView() {
        //失败界面
        tipType.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        // With isRetry "0", the retry button is removed and exit is restyled with white text on
        // the button background. Otherwise, retry shows only while the count from w() is below 3:
        // counts 0, 1 and 2 show it, and 3 hides it.
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorValue(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            int retryCount = faceProcess.w();
            if (retryCount < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }
        // Exit is made visible in every branch of both failure views.
        exitButton.setVisibility(View.VISIBLE);
        WeLog.debug("FaceResultFragment", "本地错误！errorCode=" + faceCode + "; errorMsg=" + faceMsg + "; showMsg=" + showMsg);
        // showMsg is split on its first two semicolons into up to three lines. "A;B;C;D" gives
        // "A", "B" and "CD", because reason3 drops any remaining semicolons. "A;B" gives "A" and
        // "B" and hides the third line. Text without a semicolon fills only the first line.
        if (showMsg.contains(";")) {
            int i = showMsg.indexOf(";");
            String reason1 = showMsg.substring(0, i);
            String temp = showMsg.substring(i + 1);
            WeLog.debug("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);
            if (temp.contains(";")) {
                int j = temp.indexOf(";");
                String reason2 = temp.substring(0, j);
                temp = temp.substring(j + 1);
                WeLog.debug("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp);
                String reason3 = temp.replaceAll(";", "");
                WeLog.debug("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);
                reasonText1.setText(reason1);
                reasonText2.setText(reason2);
                reasonText3.setText(reason3);
                // Returns early so reasonText3, which holds text in this case, is not hidden
                // below.
                return;
            } else {
                WeLog.debug("FaceResultFragment", "no more msg! reason2=" + temp);
                reasonText1.setText(reason1);
                reasonText2.setText(temp);
            }

        } else {
            reasonText1.setText(showMsg);
            reasonText2.setVisibility(View.GONE);
        }
        // Reached only when fewer than three parts were found.
        reasonText3.setVisibility(View.GONE);
    }

    private void showFailView() {
        tipType.setText(R.string.wbcf_verify_failed);
        failIcon.setVisibility(View.VISIBLE);
        if (isRetry.equals("0")) {
            retryButton.setVisibility(View.GONE);
            exitButton.setText(R.string.wbcf_quit_verify);
            exitButton.setTextColor(getColorValue(R.color.wbcf_white));
            exitButton.setBackgroundResource(R.drawable.wbcf_button_bg);
        } else {
            int retryCount = faceProcess.w();
            if (retryCount < 3) {
                retryButton.setVisibility(View.VISIBLE);
            } else {
                retryButton.setVisibility(View.GONE);
            }
        }

        exitButton.setVisibility(View.VISIBLE);
        // A null faceCode, or a null faceMsg with a non-network code, shows the generic error
        // string. Codes 51100 and 51200 show the request-failure string instead of the server
        // text.
        if (faceCode != null) {
            if (faceCode.equals("51100") || faceCode.equals("51200")) {
                WeLog.debug("FaceResultFragment", "faceCode=" + faceCode + ";faceMsg=" + faceMsg);
                reasonText1.setText(getStringValue(R.string.wbcf_request_fail));
                reasonText2.setVisibility(View.GONE);
            } else {
                if (faceMsg != null) {
                    WeLog.debug("FaceResultFragment", "faceMsg=" + faceMsg);
                    // Same three-way split as showLocalFailView, applied to faceMsg instead of
                    // showMsg.
                    if (faceMsg.contains(";")) {
                        int i = faceMsg.indexOf(";");
                        String reason1 = faceMsg.substring(0, i);
                        String temp = faceMsg.substring(i + 1);
                        WeLog.debug("FaceResultFragment", "i=" + i + " ;reason1=" + reason1 + " ;temp=" + temp);
                        if (temp.contains(";")) {
                            int j = temp.indexOf(";");
                            String reason2 = temp.substring(0, j);
                            temp = temp.substring(j + 1);
                            WeLog.debug("FaceResultFragment", "i=" + j + " ;reason2=" + reason2 + " ;temp=" + temp);
                            String reason3 = temp.replaceAll(";", "");
                            WeLog.debug("FaceResultFragment", "i=" + j + " ;reason3=" + reason3);
                            reasonText1.setText(reason1);
                            reasonText2.setText(reason2);
                            reasonText3.setText(reason3);
                            return;
                        } else {
                            WeLog.debug("FaceResultFragment", "no more msg! reason2=" + temp);
                            reasonText1.setText(reason1);
                            reasonText2.setText(temp);
                        }

                    } else {
                        reasonText1.setText(faceMsg);
                        reasonText2.setVisibility(View.GONE);
                    }
                } else {
                    WeLog.error("FaceResultFragment", "faseMsg is null！");
                    reasonText1.setText(getStringValue(R.string.wbcf_error_msg));
                    reasonText2.setVisibility(View.GONE);
                }
            }
        } else {
            WeLog.error("FaceResultFragment", "FaceResultView showFailView,faceCode is null！");
            reasonText1.setText(getStringValue(R.string.wbcf_error_msg));
            reasonText2.setVisibility(View.GONE);
        }
        // Hides the third line for every outcome except the three-part split, which returned
        // before this.
        reasonText3.setVisibility(View.GONE);
    }


    /**
     * <p>按钮监听器
     * 退出刷脸并回调SDK
     */
    @Override
    public void onClick(View view) {
        // Only the retry branch fills this bundle, setting isTryAgain to true.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.retry_button:
                // 重试即回到LiveVraify界面
                WeLog.debug("FaceResultFragment", "retry_button click:" + clicked);
                // Each branch ignores the press if a button or the back key already ran, which
                // also absorbs double taps.
                if (clicked) {
                    return;
                }
                // retried is set together with clicked so that onStop skips reporting once this
                // fragment stops after the switch.
                clicked = true;
                retried = true;
                int retryCount = faceProcess.w();
                WeLog.debug("FaceResultFragment", "origin retryCount=" + retryCount);
                // The count is read, incremented and written back through a(int) before switching.
                // For example, 2 becomes 3, which hides the retry button the next time a failure
                // view reads it.
                retryCount++;
                WeLog.debug("FaceResultFragment", "after click retryCount=" + retryCount);
                faceProcess.a(retryCount);
                //重试跳转liveVerify()
                EventTracker.getInstance().track(getActivity(), "resultpage_retry_clicked", "retryCount=" + retryCount, null);
                // Passes the bundle to the hosting FaceVerifyActivity together with the
                // FaceLiveFragment value. The cast requires that exact host type.
                bundle.putBoolean("isTryAgain", true);
                ((FaceVerifyActivity) getActivity()).a(FaceVerifyActivity.a.FaceLiveFragment, bundle);
                return;
            case R.id.exit_button:
                // 退出刷脸，并返回回调
                WeLog.debug("FaceResultFragment", "exit_button click:" + clicked);
                if (clicked) {
                    return;
                }
                // clicked is set before the activity check, so with no activity the press is
                // consumed without any report, and onStop skips as well.
                clicked = true;
                if (getActivity() == null) {
                    return;
                }
                faceProcess.c(true);
                if (localError) {
                    // When aa() is null, no report is built and the activity finishes at once.
                    if (faceProcess.aa() == null) {
                        getActivity().finish();
                        return;
                    }
                    VerifyReport report = new VerifyReport();
                    report.setSuccess(false);
                    report.setOrderNo(faceProcess.Y());
                    report.setSign(sign);
                    report.setRiskInfo(riskInfo);
                    report.setLiveRate(liveRate);
                    report.setSimilarity(similarity);
                    ErrorDetail detail = new ErrorDetail();
                    detail.setDomain("WBFaceErrorDomainNativeProcess");
                    detail.setCode(faceCode);
                    detail.setDesc(showMsg);
                    detail.setReason(faceMsg);
                    report.setError(detail);
                    faceProcess.aa().a(report);
                } else {
                    if (faceProcess.aa() == null) {
                        getActivity().finish();
                        return;
                    }
                    VerifyReport report = new VerifyReport();
                    report.setSuccess(false);
                    report.setOrderNo(faceProcess.Y());
                    report.setSign(sign);
                    report.setRiskInfo(riskInfo);
                    report.setLiveRate(liveRate);
                    report.setSimilarity(similarity);
                    ErrorDetail detail = new ErrorDetail();
                    // Same domain choice as the comparison-failure branch of onStop.
                    if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                        detail.setDomain("WBFaceErrorDomainCompareNetwork");
                        detail.setCode(faceCode);
                        detail.setDesc(getStringValue(R.string.wbcf_request_fail));
                    } else {
                        detail.setDomain("WBFaceErrorDomainCompareServer");
                        detail.setCode(faceCode);
                        detail.setDesc(faceMsg);
                    }
                    detail.setReason(faceMsg);
                    report.setError(detail);
                    faceProcess.aa().a(report);
                }

                // Reached only after a report was handed over. Both null-aa() paths finished and
                // returned earlier.
                getActivity().finish();
                return;
            case R.id.complete_button:
                WeLog.debug("FaceResultFragment", "complete_button click:" + clicked);
                if (clicked) {
                    return;
                }
                // Unlike exit, complete sends the report before checking for an activity, so a
                // detached fragment still reports success.
                clicked = true;
                faceProcess.c(true);
                if (faceProcess.aa() != null) {
                    VerifyReport report = new VerifyReport();
                    report.setSuccess(true);
                    report.setOrderNo(faceProcess.Y());
                    report.setSign(sign);
                    report.setRiskInfo(riskInfo);
                    report.setLiveRate(liveRate);
                    report.setSimilarity(similarity);
                    report.setUserImage(userImage);
                    report.setError(null);
                    faceProcess.aa().a(report);
                }
                if (getActivity() == null) {
                    return;
                }
                getActivity().finish();
                return;

            default:
                break;
        }

    }


    /**
     * 按返回键的回调
     */
    private void registerBackKey() {
        // The view must be focusable and hold focus, or its key listener would not receive the
        // back key.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Acts only on the release of BACK, and only before any button was pressed. Any
                // other key, the press-down event, or a back release after a click returns false
                // and is passed on.
                if (keyEvent.getAction() == KeyEvent.ACTION_UP && i == KeyEvent.KEYCODE_BACK && !clicked) {
                    clicked = true;
                    // Success from back carries the user image, like the complete button. Local
                    // errors take the server-failure branch here.
                    if (verifySuccess) {
                        faceProcess.c(true);
                        if (faceProcess.aa() != null) {

                            VerifyReport report = new VerifyReport();
                            report.setSuccess(true);
                            report.setOrderNo(faceProcess.Y());
                            report.setSign(sign);
                            report.setRiskInfo(riskInfo);
                            report.setLiveRate(liveRate);
                            report.setSimilarity(similarity);
                            report.setUserImage(userImage);
                            report.setError(null);
                            faceProcess.aa().a(report);
                        }
                        // On success the report is sent before the activity check, matching the
                        // complete button. On failure the check comes first, matching exit.
                        if (getActivity() == null) {
                            return true;
                        }
                    } else {
                        if (getActivity() == null) {
                            return true;
                        }
                        faceProcess.c(true);
                        if (faceProcess.aa() != null) {
                            VerifyReport report = new VerifyReport();
                            report.setSuccess(false);
                            report.setOrderNo(faceProcess.Y());
                            report.setSign(sign);
                            report.setRiskInfo(riskInfo);
                            report.setLiveRate(liveRate);
                            report.setSimilarity(similarity);

                            ErrorDetail errorDetail = new ErrorDetail();
                            if ("51100".equals(faceCode) || "51200".equals(faceCode)) {
                                errorDetail.setDomain("WBFaceErrorDomainCompareNetwork");
                                errorDetail.setCode(faceCode);
                                errorDetail.setDesc(getStringValue(R.string.wbcf_request_fail));
                            } else {
                                errorDetail.setDomain("WBFaceErrorDomainCompareServer");
                                errorDetail.setCode(faceCode);
                                errorDetail.setDesc(faceMsg);
                            }
                            errorDetail.setReason(faceMsg);
                            report.setError(errorDetail);
                            faceProcess.aa().a(report);
                        }
                    }
                    // Both branches end here, finishing the activity and consuming the event.
                    getActivity().finish();
                    return true;
                }
                return false;
            }
        });
    }


}

/*
 * Runs native helpers from buttons: image picking by camera or gallery, image deletion, file
 * picking, downloading and an embedded camera scan view. Helpers are kept in fields, either
 * created lazily or replaced per call, so onActivityResult can forward results to whichever ones
 * exist. Each picker call gets a PromiseResolver wrapping a PromiseImpl built with null callbacks.
 * Image picking and deletion use the same unique key value.
 */
package com.dalveren.sc.android.business.react.demo;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import app.imagepicker.ReactImagePicker;

import download.DownloadManager2;
import filedownloader.FileDownloader;
import app.download.FileDownloadRequest;
import app.filepicker.FilePickerModule;
import app.filepicker.NoOpActivityCallback;
import app.filepicker.request.FilePickerRequest;
import logcore.Logger2;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.facebook.react.bridge.PromiseImpl;
import com.dalveren.addon.common.DataResponse;
import com.dalveren.addon.common.Jsonable;
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver;
import com.dalveren.react.sdk.bridge.protocol.ImagePickerResult;
import com.dalveren.sc.android.business.react.databinding.ReactTestActivityBinding;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelOption;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImageDelRst;
import com.dalveren.sc.android.business.react.module.imagepicker.bean.ImagePickerOption;
import com.dalveren.sc.android.business.react.view.scan.CameraScanView;

import java.util.ArrayList;

import ui.ids.ReactLayouts;

@Route(path = "/rn/TestActivity")
public class TestActivity extends FragmentActivity {
  public ReactTestActivityBinding binding;
  public ReactImagePicker imagePicker;
  public FilePickerModule filePicker;
  public NoOpActivityCallback scanHelper;
  public CameraScanView cameraScanView;

  /**
   * Reuses one picker across calls so onActivityResult forwards the result to the same instance
   * that started the pick.
   */
  public final void pickImageFromCamera() {
    if (imagePicker == null) {
      imagePicker = new ReactImagePicker();
    }
    // A PromiseImpl with null resolve and reject callbacks has no JS callback to invoke, so the
    // outcome is not delivered anywhere from here.
    PromiseImpl promise = new PromiseImpl(null, null);
    PromiseResolver<ImagePickerResult> promiseResolver = new PromiseResolver<ImagePickerResult>(
        promise);
    boolean isCameraMode = true;
    imagePicker.pickImage(this, isCameraMode, createPickerOption(), promiseResolver);
  }

  public final void pickImageFromGallery() {
    if (imagePicker == null) {
      imagePicker = new ReactImagePicker();
    }
    PromiseImpl promise = new PromiseImpl(null, null);
    PromiseResolver<ImagePickerResult> promiseResolver = new PromiseResolver<ImagePickerResult>(
        promise);
    // false selects the gallery path; pickImageFromCamera differs only in passing true.
    boolean isCameraMode = false;
    imagePicker.pickImage(this, isCameraMode, createPickerOption(), promiseResolver);
  }

  /**
   * Shared options for both pick paths: compression on, quality 90, short edge capped at 960, max
   * size 100, plus a unique key.
   */
  public final ImagePickerOption createPickerOption() {
    ImagePickerOption option = new ImagePickerOption();
    option.setAllowCompress(true);
    option.setQuality(90);
    option.setShortEdgeMaxLength(960);
    option.setMaxSize(100);
    option.setUniqueKey("123456789");
    return option;
  }

  /**
   * Replaces filePicker on every call, so only the latest module receives forwarded results; the
   * request allows only the PDF MIME type and passes false as its first flag.
   */
  public final void pickFile() {
    ArrayList<String> contentTypeList = new ArrayList<>();
    contentTypeList.add("application/pdf");
    filePicker = new FilePickerModule();
    FilePickerRequest filePickerRequest = new FilePickerRequest(false, contentTypeList);
    filePicker.startFilePicker(this, filePickerRequest, new PromiseResolver<>(
        new PromiseImpl(null, null)));
  }

  public final void downloadFiles() {
    DownloadManager2 downloadManager = new DownloadManager2();

    FileDownloadRequest request1 = new FileDownloadRequest(
        "https://files.sg.test.example/downloads/label/sg/2022/07/20/13/13_f94f0c3ac5cc4bf2884ad0ceaa3c9a87.pdf",
        "文件下载",
        "下载文件13_f94f0c3ac5cc4bf2884ad0ceaa3c9a87.pdf",
        "13_f94f0c3ac5cc4bf2884ad0ceaa3c9a87.pdf");

    FileDownloadRequest request = new FileDownloadRequest(
            "https://files.tw.test.example/downloads/2022/07/26/TW_ramX_125_1658808981_0_SeaTalk_IMG_1652698368.jpg",
            "文件下载",
            "下载文件TW_ramX_125_1658808981_0_SeaTalk_IMG_1652698368.jpg",
            "TW_ramX_125_1658808981_0_SeaTalk_IMG_1652698368.jpg");

    // Submits `request` with false as the third argument and logs the whole DataResponse as JSON
    // once the result arrives.
    downloadManager.downloadFile(this, request, false, new FileDownloader.DownloadListener() {
      @Override
      public void onResult(@NonNull DataResponse<Jsonable> dataResponse) {
        Logger2.log("REACT_BUSINESS_TAG", "download() dataResponse:" + dataResponse.toJson());
      }
    });
  }

  /**
   * Deletes through the same lazily created picker, using the delete option's unique key, which
   * equals the key set in createPickerOption.
   */
  public final void deleteImage() {
    if (imagePicker == null) {
      imagePicker = new ReactImagePicker();
    }
    PromiseImpl promise = new PromiseImpl(null, null);
    PromiseResolver<ImageDelRst> promiseResolver = new PromiseResolver<>(promise);
    imagePicker.deleteImages(this, createDeleteOption(), promiseResolver);
  }

  public final ImageDelOption createDeleteOption() {
    ImageDelOption option = new ImageDelOption();
    option.setUniqueKey("123456789");
    return option;
  }

  /**
   * Inflates the scan view once and reuses it; removeAllViews clears secondLayout first so the
   * view is not added to it twice.
   */
  public final void showCameraScan(){

    if (cameraScanView == null) {
      cameraScanView = (CameraScanView) getLayoutInflater().inflate(ReactLayouts.cameraScan, null);
    }

    binding.secondLayout.removeAllViews();
    binding.secondLayout.addView(cameraScanView);
    cameraScanView.setReactContext(null);
    // onHostResume is called directly here to start the view as if its host had resumed.
    cameraScanView.onHostResume();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (imagePicker != null) {
      imagePicker.onActivityResult(requestCode, resultCode, data);
    }
    if (scanHelper != null) {
      scanHelper.onActivityResult(this, requestCode, resultCode, data);
    }
    if (filePicker != null) {
      filePicker.onActivityResult(this, requestCode, resultCode, data);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    binding = ReactTestActivityBinding.inflate(getLayoutInflater());
    setContentView(binding.getRoot());

    binding.seventhButton.setOnClickListener(view -> {
      // Toggle: if the scan view is attached, it is removed and the field is cleared so the next
      // tap inflates a fresh one; otherwise it is shown.
      if ((cameraScanView != null) && (binding.secondLayout.indexOfChild(cameraScanView) != -1)) {
        binding.secondLayout.removeView(cameraScanView);
        cameraScanView = null;
      } else {
        showCameraScan();
      }
    });

    binding.eighthButton.setOnClickListener(view -> {
      // Start and stop do nothing while the field is null, which includes the time after a
      // toggle-off.
      if (cameraScanView == null) return;
      cameraScanView.startScan();
    });

    binding.tenthButton.setOnClickListener(view -> {
      if (cameraScanView == null) return;
      cameraScanView.stopScan();
    });

    binding.sixthButton.setOnClickListener(view -> onSixthButtonClick());

    binding.eleventhButton.setOnClickListener(view -> pickImageFromCamera());

    //Choose from gallery
    binding.fifthButton.setOnClickListener(view -> pickImageFromGallery());

    binding.firstButton.setOnClickListener(view -> deleteImage());

    binding.secondButton.setOnClickListener(view -> downloadFiles());

    //Select File
    binding.fourthButton.setOnClickListener(view -> pickFile());

    binding.thirdButton.setOnClickListener(view -> onThirdButtonClick());

    binding.ninthButton.setOnClickListener(view -> {
    });

  }

  public final void onSixthButtonClick() {
  }

  public final void onThirdButtonClick() {
  }
}

/*
 * Test-only shadow that the phone sign-up test names in its Config, so the avatar file picked
 * there can be decoded.
 */
package com.elveza.www.jobs;

import android.graphics.ImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

/**
 * 测试用：Robolectric 的 ImageDecoder 替身缺 API 34 起的 nCreate(fd, length, ...)，
 * ImageView.setImageURI(file://...) 就会空指针；这里把文件当流交给它已有的 nCreate(stream, ...)。
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false)
public class AccountFileImageDecoder extends ShadowImageDecoder {

	/**
	 * Takes effect only when tests run at SDK 34 or above.
	 */
	@Implementation(minSdk = 34)
	protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source src)
			throws IOException {
		// The descriptor becomes a stream, and a fresh 16 KB array serves as the read storage that
		// the stream variant takes.
		return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, src);
	}
}

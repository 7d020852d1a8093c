/*
 * Glide's app-level configuration. Network image loads for GlideUrl go through an OkHttp loader
 * backed by the shared client from HttpClientHolder, so they use that client's settings.
 */
package com.prisario.collagemaker.app;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import download.HttpClientHolder;

@GlideModule
public class ProjectModule extends AppGlideModule {
	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {
		// replace removes Glide's default GlideUrl-to-InputStream loaders rather than adding this
		// one beside them.
		registry.replace(GlideUrl.class, InputStream.class, new OkHttpUrlLoader.Factory(HttpClientHolder.getInstance().getClient()));
	}

	// 禁用掉所有 Manifest 解析
	@Override
	public boolean isManifestParsingEnabled() {
		// Returning false makes Glide skip modules declared in the manifest, so configuration
		// comes from annotated modules such as this one.
		return false;
	}
}

/*
 * Wraps a multipart upload body so that, while it is written, every chunk passes through a
 * counting stream. That stream reports the running total of bytes to a ProgressListener. writeTo
 * is the only entry point: it wraps the given stream and lets the parent class write into the
 * wrapper.
 */
package com.albetia.utils.model;

import org.apache.http.entity.mime.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 可以监听上传进度的multipart实体
 */
@SuppressWarnings("deprecation")
public class CustomMultipartEntity extends MultipartEntity {
	/** 进度监听 */
	private final ProgressListener listener;

	public CustomMultipartEntity(ProgressListener listener) {
		super();
		this.listener = listener;
	}

	/**
	 * 写出时统计已写出的字节数
	 */
	@Override
	public void writeTo(final OutputStream outstream) throws IOException {
		// A fresh counter is made on each call, so writing the entity twice starts the reported
		// total from zero again.
		super.writeTo(new CountingOutputStream(outstream, listener));
	}

	/**
	 * 上传进度的监听
	 */
	public interface ProgressListener {
		/**
		 * 已上传的字节数
		 */
		public void transferred(long num);
	}

	/**
	 * 统计写出字节数的输出流
	 */
	private static class CountingOutputStream extends FilterOutputStream {
		private final ProgressListener listener;
		/**
		 * The total is cumulative, not per write: writes of 4096 and then 100 bytes report 4096
		 * and then 4196.
		 */
		private long transferred = 0;

		public CountingOutputStream(OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			// The count rises only after the underlying write returns, so a write that throws is
			// not counted.
			out.write(b, off, len);
			transferred += len;
			// The listener is called on the writing thread after every write, including
			// single-byte ones, so it must be non-null.
			listener.transferred(transferred);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			transferred++;
			listener.transferred(transferred);
		}
	}
}

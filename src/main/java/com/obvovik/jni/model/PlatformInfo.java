/*
 * Holds build version, video input and video output details from the platform info event. toString
 * builds JSON-shaped text for version and videoIn by concatenation, while VideoOutInfo prints in a
 * key=value form. DEFAULT supplies an instance whose three parts are all non-null.
 */
package com.obvovik.jni.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class PlatformInfo implements Serializable {

	public VersionInfo version;
	public VideoInInfo videoIn;
	public VideoOutInfo videoOut;


	/**
	 * One shared static instance with non-null parts. Its buildVersion keeps "1.X.X", so
	 * isLegacyBuild returns false for it. Its fields are public, so any change to it is seen by
	 * every holder.
	 */
	public static final PlatformInfo DEFAULT;
	static {
		DEFAULT = new PlatformInfo();
		DEFAULT.version = new VersionInfo();
		DEFAULT.videoIn = new VideoInInfo();
		DEFAULT.videoOut = new VideoOutInfo();
	}

	/**
	 * Tests only the prefix of buildVersion: "0.9.1" or "2.3.0" gives true, and "1.X.X", "10.0" or
	 * "20.1" gives false. version and buildVersion must be non-null.
	 */
	public boolean isLegacyBuild() {
		return version.buildVersion.startsWith("0.") || version.buildVersion.startsWith("2.");
	}

	@Override
	public String toString() {
		return "{" +
				"\"version\":" + version +
				", \"videoIn\":" + videoIn +
				", \"videoOut\":" + videoOut +
				'}';
	}

	public static class VersionInfo implements Serializable {

		public String buildNumber;
		/**
		 * Stays "1.X.X" unless assigned, which isLegacyBuild treats as not legacy.
		 */
		public String buildVersion = "1.X.X";

		/**
		 * Joins the two parts with one space: "1024" and "1.X.X" give "1024 1.X.X", and a null
		 * buildNumber prints as "null".
		 */
		public String getVersionString() {
			return buildNumber + " " + buildVersion;
		}
		public String buildCommitId;
		public String buildTime;

		@Override
		public String toString() {
			return "{" +
					"\"buildNumber\":\"" + buildNumber + '\"' +
					", \"buildVersion\":\"" + buildVersion + '\"' +
					", \"buildCommitId\":\"" + buildCommitId + '\"' +
					", \"buildTime\":\"" + buildTime + '\"' +
					'}';
		}

	}

	public static class VideoInInfo implements Serializable {

		public int width;
		public int height;
		public int frameRate;
		public boolean multiple;
		public Map<String, List> encoder;

		@Override
		public String toString() {
			return "{" +
					"\"width\":" + width +
					", \"height\":" + height +
					", \"frameRate\":" + frameRate +
					", \"multiple\":" + multiple +
					", \"encoder\":" + encoder +
					'}';
		}

	}

	public static class VideoOutInfo implements Serializable {
		public int count;
		public boolean enableSurfaceView;
		public Map<String, List> decoder;

		@Override
		public String toString() {
			return "VideoOut{" +
					"count=" + count +
					", enableSurfaceView=" + enableSurfaceView +
					", decoder=" + decoder +
					'}';
		}

	}
}

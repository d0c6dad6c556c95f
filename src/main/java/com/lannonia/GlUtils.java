package com.lannonia;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.jpm.utils.BufferUtils;

import java.nio.IntBuffer;

public class GlUtils {

	/**
	 * Zero until setScreenDimensions runs.
	 */
	public static float SCREEN_WDTH,SCREEN_HGT;
	private static Context context;
	private static boolean isDebug=true;
	
	/**
	 * Checks if the device supports opengl es20
	 * 
	 * @param context
	 * @return 2 for GLES2.0 and 1 for lower OpenGL Versions
	 */
	public static int getGLSupport(Context context) {
		final ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final ConfigurationInfo configurationInfo = activityManager
				.getDeviceConfigurationInfo();
		// The major version sits in the upper 16 bits, so 0x20000 is ES 2.0.
		final boolean supportsEs2 = configurationInfo.reqGlEsVersion >= 0x20000;

		return supportsEs2 ? 2 : 1;
	}

	

	/**
	 * Compile shader
	 * 
	 * @param source
	 * @param type Vertex Shader or Fragment Shader
	 * @return
	 */
	public static int loadShader(String source, int type) {

		// Any type other than the vertex shader is labelled as a fragment shader in messages.
		String shaderType = type == GLES20.GL_VERTEX_SHADER ? "GL_VERTEX_SHADER"
				: "GL_FRAGMENT_SHADER";

		int handle = GLES20.glCreateShader(type);

		if (handle != 0) {

			GLES20.glShaderSource(handle, source);
			GLES20.glCompileShader(handle);

			final int[] compileStatus = new int[1];
			GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS,
									compileStatus, 0);

			// On failure the shader is deleted and the handle zeroed, so the single check below
			// throws and callers never get a failed handle.
			if (compileStatus[0] == 0) {

				Log.e("Shader Info Log",
						GLES20.glGetShaderInfoLog(handle));
				final IntBuffer infoLen = BufferUtils
						.allocIntBuffer(64);
				GLES20.glGetShaderiv(handle,
						GLES20.GL_INFO_LOG_LENGTH, infoLen);
				Log.e("Error compiling shader", shaderType
						+ "-->" + infoLen.get(0));
				GLES20.glDeleteShader(handle);

				handle = 0;
			}
		}

		if (handle == 0) {
			throw new RuntimeException("Error creating " + shaderType);
		}

		return handle;
	}
	
	/**
	 * Creates program handle with provided vertex and fragement shader
	 * 
	 * @param vertexShaderHandle int vertex shader handle
	 * @param fragmentShaderHandle int fragment shader handle
	 * @param attribs String[] attributes
	 * @return int program handle or program Identifier
	 */
	public static int createProgramHandle(int vertexShaderHandle,
			int fragmentShaderHandle, String[] attribs) {

		int programHandle = GLES20.glCreateProgram();

		if (programHandle != 0) {

			GLES20.glAttachShader(programHandle, vertexShaderHandle);

			GLES20.glAttachShader(programHandle, fragmentShaderHandle);

			// Attribute i is bound to location i; the binding only takes effect because it happens
			// before the link.
			if (attribs != null) {

				for (int i = 0, size = attribs.length; i < size; i++)
					GLES20.glBindAttribLocation(programHandle, i, attribs[i]);
			}

			GLES20.glLinkProgram(programHandle);

			final int[] linkStatus = new int[1];
			GLES20.glGetProgramiv(programHandle, GLES20.GL_LINK_STATUS,
					linkStatus, 0);

			// On link failure only the program is deleted; the attached shaders are left to the
			// caller.
			if (linkStatus[0] == 0) {

                final IntBuffer infoLen = BufferUtils.allocIntBuffer(16);
                GLES20.glGetProgramiv(programHandle, GLES20.GL_INFO_LOG_LENGTH, infoLen);

                Log.e("Error in program linking ",
                        GLES20.glGetProgramInfoLog(programHandle));
                Log.e("Error linking program-->", "error-->" + infoLen.get(0));
                
                GLES20.glDeleteProgram(programHandle);
                
                programHandle = 0;
               

			}
		}

		if (programHandle == 0) {
			throw new RuntimeException("Error creating program.");
		}

		return programHandle;
	}
	
	/**
	 * Method to set The Screen Dimensions
	 * @param activity reference to the activity
	 */
	public static void setScreenDimensions(Activity activity){
		
		WindowManager mWindowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
		Display mDisplay = mWindowManager.getDefaultDisplay();
		SCREEN_WDTH = mDisplay.getWidth();
		SCREEN_HGT = mDisplay.getHeight();
	}

	/**
	 * Create Program With Two Shader Input Streams
	 * @param vertexShader vertexShaderString
	 * @param fragShader fragShadeString
	 * @param attribs String[] attributes
	 * @return int program handle or program Identifier
	 */
	public static int createProgramHandle(String vertexShader, String fragShader,
			String[] attribs) {

		int vertexShaderHandle = loadShader(vertexShader, GLES20.GL_VERTEX_SHADER);

		int fragmentShaderHandle = loadShader(fragShader, GLES20.GL_FRAGMENT_SHADER);

		int pId=createProgramHandle(vertexShaderHandle, fragmentShaderHandle, attribs);
		// The linked program keeps what it needs; the shader objects are freed with it.
		GLES20.glDeleteShader(vertexShaderHandle);
		GLES20.glDeleteShader(fragmentShaderHandle);
	
		if (isDebug)
			Log.d("Shader", "Created Program Successfully with pId-->" + pId);
		
		return pId;
	}

	/**
	 * Checks The OpenGL Error
	 *
	 * @param op Operation
	 */
	public static void checkGlError(String op) {

		// glGetError returns and clears one flag per call, so other pending errors stay queued.
		// Output goes to stdout, not Log.
		int error = GLES20.glGetError();

		if (error != GLES20.GL_NO_ERROR) {

			System.out.printf("after %s() glError (0x%x)\n", op, error);
			
		}
	}

	public static void setContext(Context ctx) {

		context = ctx;
	}
}

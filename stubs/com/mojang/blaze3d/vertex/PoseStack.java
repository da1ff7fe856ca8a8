// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.PoseStack; not Mojang's code. Keeps a
// stack of 2D transforms; the z parts of translate and scale are ignored, as nothing here draws in
// depth.
package com.mojang.blaze3d.vertex;

import java.awt.geom.AffineTransform;
import java.util.ArrayDeque;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class PoseStack {
	private final ArrayDeque<AffineTransform> stack = new ArrayDeque<>();

	public PoseStack() {
		stack.push(new AffineTransform());
	}

	public void m_85836_() {
		stack.push(new AffineTransform(stack.peek()));
	}

	public void m_85849_() {
		stack.pop();
	}

	public void m_252880_(float x, float y, float z) {
		stack.peek().translate(x, y);
	}

	public void m_85841_(float x, float y, float z) {
		stack.peek().scale(x, y);
	}

	/** Rotation about the Z axis, the only one a screen can show. */
	public void m_252781_(Quaternionf rotation) {
		stack.peek().rotate(rotation.getEulerAnglesXYZ(new Vector3f()).z);
	}

	public AffineTransform transform() {
		return stack.peek();
	}
}

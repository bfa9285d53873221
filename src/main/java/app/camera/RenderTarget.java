/*
 * Describes where a camera preview is drawn, through two nested subclasses: Texture wraps a
 * SurfaceTexture and Surface holds no state. Both override equals, hashCode and toString so
 * instances compare by content, not identity.
 */
package app.camera;

import android.graphics.SurfaceTexture;

import kotlin.jvm.internal.DefaultConstructorMarker;

import kotlin.jvm.internal.Intrinsics;

public abstract class RenderTarget {
    /**
     * The marker parameter is never read; both subclasses pass null to reach this constructor.
     */
    public RenderTarget(DefaultConstructorMarker marker) {}

    public final static class Texture extends RenderTarget {
        public final SurfaceTexture surfaceTexture;

        public Texture(SurfaceTexture surfaceTexture) {
            super(null);
            this.surfaceTexture = surfaceTexture;
        }

        /**
         * Equality depends only on surfaceTexture, compared with Intrinsics.areEqual.
         */
        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                return (obj instanceof Texture) &&
                        Intrinsics.areEqual(this.surfaceTexture, ((Texture) obj).surfaceTexture);
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            SurfaceTexture surfaceTexture = this.surfaceTexture;
            // A null texture hashes to 0, which fits equals, where two Textures with null textures
            // compare equal.
            if (surfaceTexture != null) {
                return surfaceTexture.hashCode();
            }
            return 0;
        }

        @Override // java.lang.Object
        public String toString() {
            // With no texture set this prints Texture(surfaceTexture=null).
            StringBuilder builder = new StringBuilder("Texture(surfaceTexture=");
            builder.append(this.surfaceTexture);
            builder.append(")");
            return builder.toString();
        }
    }
    public final static class Surface extends RenderTarget {

        protected Surface() {
            super(null);
        }

        @Override // java.lang.Object
        public boolean equals(Object obj) {
            if (this != obj) {
                // Any two Surface instances are equal, so hashCode returns the constant 0 to
                // match.
                return obj instanceof Surface;
            }
            return true;
        }

        @Override // java.lang.Object
        public int hashCode() {
            return 0;
        }

        @Override // java.lang.Object
        public String toString() {
            return "Surface(surfaceHolder=null)";
        }
    }

}

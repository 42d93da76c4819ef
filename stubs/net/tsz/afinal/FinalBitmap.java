/* Stand-in for afinal's FinalBitmap, which no registry serves: hands image loading on to xUtils 3. */
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import org.xutils.x;

public class FinalBitmap {

	private FinalBitmap() {
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(ImageView imageView, String uri) {
		x.image().bind(imageView, uri);
	}
}

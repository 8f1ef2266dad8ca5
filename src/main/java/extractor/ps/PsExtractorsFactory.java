/*
 * Supplies a factory that yields one new PsExtractor per call, so only the program-stream
 * extractor is tried. FACTORY is a shared instance that can be reused.
 */
package extractor.ps;

import com.google.android.exoplayer2.extractor.Extractor;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.extractor.ts.PsExtractor;

/** Factory for {@link PsExtractor} instances. */
public final class PsExtractorsFactory implements ExtractorsFactory {

  public static final PsExtractorsFactory FACTORY = new PsExtractorsFactory();

  /** Creates a new {@link PsExtractor}. */
  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new PsExtractor()};
  }
}

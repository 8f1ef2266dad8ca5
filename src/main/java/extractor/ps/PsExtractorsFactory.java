package extractor.ps;

import extractor.Extractor;
import extractor.ExtractorsFactory;

/** Factory for {@link PsExtractor} instances. */
public final class PsExtractorsFactory implements ExtractorsFactory {

  public static final PsExtractorsFactory FACTORY = new PsExtractorsFactory();

  /** Creates a new {@link PsExtractor}. */
  @Override
  public Extractor[] createExtractors() {
    return new Extractor[] {new PsExtractor()};
  }
}

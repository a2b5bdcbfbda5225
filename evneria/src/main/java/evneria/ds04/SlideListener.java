package evneria.ds04;

/**
  * This interface must be provided by the worker class
  * that performs the work needed by a PileandSlide.
  */
public interface SlideListener {
  // Currently 3 methods are defined:
  // slideStart() is called before the slide operation begins.
  // You can do any intitialization you need here.
  // For example, if you allocate an array to be filled
  // while the slider is moved, do it here
  void slideStart(int id, int v);

  // slide() is called for each position of the slider
  // while slideing
  void slide(int id, int v, int step);

  // slideStop() is called for the final position of the slider
  void slideStop(int id, int v);
}

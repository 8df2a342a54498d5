package app.friday.feature.screentime

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp

import app.friday.core.character.CharacterState
import app.friday.core.character.FridayCharacter
import app.friday.core.config.ColorRole
import app.friday.core.designsystem.FridayTheme

// 바닥 선의 알파값
private const val LINE_ALPHA = 0.22f

// 캐릭터 축소 비율
private const val PEEK_SCALE = 0.4f

// 엿보기 컨테이너 크기
private val PeekWidth = 54.dp
private val PeekHeight = 44.dp

// 축소된 캐릭터의 컨테이너 내 평행이동 값
private val FaceLeft = 5.4.dp
private val FaceTop = 6.dp

// 바닥 선 두께
private val LineHeight = 1.5.dp

/**
 * 화면 시간 화면에서 아래에서 고개를 내미는 "엿보는" 캐릭터.
 * 실제 [FridayCharacter]를 재사용하며, 컴포지션에 들어오면
 * [CharacterState.riseOverride]를 0으로 설정하고 벗어나면 해제한다.
 *
 * 컨테이너는 54×44dp 크기로 `clipToBounds()`로 잘리며, 아랫변을 따라
 * 반투명한 `Ink` 색상의 선을 그린다. 캐릭터는 `wrapContentSize(TopStart, unbounded = true)`로
 * 측정 제약을 풀고 왼쪽 위를 기준점으로 0.4배 축소한 뒤 (FaceLeft, FaceTop)만큼 평행이동해 그린다.
 */
@Composable
fun ScreenTimePeek(character: CharacterState) {
  val p = FridayTheme.palette
  // Keyed on character, so switching to another CharacterState releases the old override and sets
  // the new one.
  DisposableEffect(character) {
    // 화면에 있는 동안 상승도를 오버라이드하고, 벗어나면 오버라이드를 해제한다.
    character.riseOverride = 0f
    onDispose { character.riseOverride = null }
  }
  Box(modifier = Modifier
    .size(PeekWidth, PeekHeight)
    .clipToBounds()
    .testTag("screenTimePeek")
    .drawBehind {
      // 컨테이너 아랫변을 따라 전체 폭의 선을 그린다.
      val line = LineHeight.toPx()
      // The line sits inside the bottom edge because clipToBounds would cut off anything drawn
      // below it.
      drawRect(p.color(ColorRole.Ink, LINE_ALPHA), Offset(0f, size.height - line), Size(size.width, line))
    }) {
    Box(
      modifier = Modifier
        .wrapContentSize(Alignment.TopStart, unbounded = true)
        .graphicsLayer {
          // Scaling about the top-left corner keeps the shrunk face at the translated offset; the
          // default centre origin would shift it toward the middle of its full-size bounds.
          transformOrigin = TransformOrigin(0f, 0f)
          scaleX = PEEK_SCALE
          scaleY = PEEK_SCALE
          // Translation is not scaled by PEEK_SCALE, so these offsets are in container dp.
          translationX = FaceLeft.toPx()
          translationY = FaceTop.toPx()
        },
    ) { FridayCharacter(character) }
  }
}
